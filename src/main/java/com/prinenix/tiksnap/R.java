package com.prinenix.tiksnap;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int _app_bar = 2131230734;
        public static final int _coordinator = 2131230735;
        public static final int _toolbar = 2131230736;
        public static final int adview1 = 2131230794;
        public static final int appName = 2131230804;
        public static final int bannerAd = 2131230812;
        public static final int button1 = 2131230829;
        public static final int confirm_btn = 2131230857;
        public static final int details_layout = 2131230884;
        public static final int download_btn = 2131230893;
        public static final int drawer_layout = 2131230902;
        public static final int editText_layout = 2131230908;
        public static final int edittext1 = 2131230910;
        public static final int imageview1 = 2131230953;
        public static final int imageview3 = 2131230954;
        public static final int linear1 = 2131230976;
        public static final int linear10 = 2131230977;
        public static final int linear2 = 2131230978;
        public static final int linear9 = 2131230979;
        public static final int link_tiktok = 2131230980;
        public static final int main_layout = 2131230983;
        public static final int more_apps = 2131231015;
        public static final int nav_view = 2131231041;
        public static final int progressbar1 = 2131231082;
        public static final int rate_us = 2131231084;
        public static final int share = 2131231117;
        public static final int snack_video_button = 2131231128;
        public static final int textview1 = 2131231191;
        public static final int textviewConfirm = 2131231192;
        public static final int tiktok_button = 2131231193;
        public static final int toolbar = 2131231199;
        public static final int user_name = 2131231216;
        public static final int user_profile = 2131231217;
        public static final int video_thumbnail = 2131231219;
        public static final int vscroll2 = 2131231227;
        public static final int webview1 = 2131231228;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int header = 2131427375;
        public static final int main = 2131427379;
        public static final int pup_up = 2131427429;
        public static final int web = 2131427449;

        private layout() {
        }
    }

    public static final class color {
        public static final int backgroundColor = 2131034141;
        public static final int borderColor = 2131034146;
        public static final int colorAccent = 2131034164;
        public static final int colorControlHighlight = 2131034165;
        public static final int colorControlNormal = 2131034166;
        public static final int colorPrimary = 2131034167;
        public static final int colorPrimaryDark = 2131034168;
        public static final int fontsColor = 2131034213;
        public static final int foregroundColor = 2131034214;

        private color() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2131165269;
        public static final int default_image = 2131165280;
        public static final int ic_assignment_white = 2131165286;
        public static final int ic_baseline_apps_24 = 2131165287;
        public static final int ic_baseline_menu_24 = 2131165288;
        public static final int ic_baseline_share_24 = 2131165289;
        public static final int ic_baseline_thumb_up_24 = 2131165290;
        public static final int ic_delete_white = 2131165292;
        public static final int ic_done_all_white = 2131165293;
        public static final int ic_get_app_white = 2131165294;
        public static final int snack_video_logo = 2131165344;
        public static final int tiktok_3d_logo = 2131165347;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131820544;
        public static final int data_extraction_rules = 2131820545;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623964;
        public static final int banner_id = 2131623966;
        public static final int close = 2131623974;
        public static final int interstital_id = 2131623982;
        public static final int open = 2131624072;
        public static final int open_app_id = 2131624073;

        private string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296264;

        private integer() {
        }
    }

    public static final class menu {
        public static final int main_menu = 2131492866;

        private menu() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131689480;
        public static final int AppTheme_AppBarOverlay = 2131689481;
        public static final int AppTheme_FullScreen = 2131689482;
        public static final int AppTheme_PopupOverlay = 2131689483;
        public static final int Theme_TikSnap = 2131690050;

        private style() {
        }
    }
}
