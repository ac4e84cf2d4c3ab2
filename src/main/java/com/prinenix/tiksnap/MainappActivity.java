/*
 * Takes a video link that is pasted or shared into the app, checks it against the chosen source,
 * and sends it to a lookup service. From the JSON reply it shows the uploader, profile name and
 * thumbnail, and the confirm button then opens the URL under "video_without_watermark" in
 * WebActivity. onCreate calls initialize to bind views and build every listener and ad callback,
 * then initializeLogic to load ads, read a shared link and style views, and finally sets up the
 * navigation drawer. The indicator field, set by the two source buttons, steers the link check in
 * the download handler. The data map, filled by the network listener, is read later by the confirm
 * button.
 */
package com.prinenix.tiksnap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainappActivity extends AppCompatActivity {

  /**
   * Runs the hint-flash task on a single background thread; onDestroy cancels it, and a cancelled
   * Timer cannot schedule again.
   */
  private Timer _timer = new Timer();

  private ScrollView vscroll2;
  private LinearLayout main_layout;
  private LinearLayout bannerAd;
  private LinearLayout editText_layout;
  private LinearLayout details_layout;
  private AdView adview1;
  private EditText link_tiktok;
  private Button download_btn;
  private LinearLayout linear9;
  private LinearLayout confirm_btn;
  private ImageView video_thumbnail;
  private TextView user_profile;
  private TextView user_name;
  private TextView textviewConfirm;
  private LinearLayout tiktokButton;
  private LinearLayout snackVideoButton;
  private LinearLayout urlBar;
  private LinearLayout linear11;
  private LinearLayout clear_btn;
  private TextView textviewClear;

  private TimerTask t;
  /**
   * Counts flash ticks from 0 to 4 and is reset to 0 before each new flash.
   */
  private double frame = 0;
  private String ph = "";
  private AlertDialog.Builder dia;
  private SpannableString spannable;
  private String _ad_unit_id;
  private ProgressDialog prog;
  private InterstitialAd inters;
  private RequestNetwork internet;
  private RequestNetwork.RequestListener _internet_request_listener;
  private InterstitialAdLoadCallback _inters_interstitial_ad_load_callback;
  private FullScreenContentCallback _inters_full_screen_content_callback;
  /**
   * Holds the parsed reply of the latest "b" lookup and stays empty until the first one succeeds.
   */
  private HashMap<String, Object> data = new HashMap<>();
  private String userName = "";
  private String profileName = "";
  private String share = "";
  private String TAG = "";
  private String videoURL = "";
  private ArrayList<String> photoo = new ArrayList<>();
  /**
   * One Intent is reused for every confirm click, so its "url" extra is overwritten each time.
   */
  private Intent i = new Intent();
  private DrawerLayout drawerLayout;

  private NavigationView navigationView;
  private Toolbar toolbar;

  private ActionBarDrawerToggle drawerToggle;
  /**
   * Holds 0 until a source button is pressed, 1 for the first source and 2 for the second. With 0,
   * any non-empty link skips the mismatch checks.
   */
  private int indicator = 0;

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle consumes the toolbar home button to open or close the drawer, so other items fall
    // through to the superclass.
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    initialize(savedInstanceState);
    MobileAds.initialize(this);
    // initializeLogic replaces this value with the interstitial_id string resource before any ad
    // load reads it.
    _ad_unit_id = "ca-app-pub-0000000000000000/0000000000";
    // Must follow initialize, because the ad load callback and the views it uses are created
    // there.
    initializeLogic();
    // The drawer is bound only after initializeLogic; onBackPressed needs it, and that cannot run
    // before onCreate returns.
    drawerLayout = findViewById(R.id.drawer_layout);
    navigationView = findViewById(R.id.nav_view);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    drawerToggle =
        new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
    drawerLayout.addDrawerListener(drawerToggle);
    drawerToggle.syncState();
    // setSupportActionBar must run first, or getSupportActionBar would have no toolbar to return.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    navigationView.setNavigationItemSelectedListener(
        new NavigationView.OnNavigationItemSelectedListener() {
          @Override
          public boolean onNavigationItemSelected(MenuItem item) {
            final int id = item.getItemId();
            if (id == R.id.rate_us) {
              Intent i = new Intent(Intent.ACTION_VIEW);
              // Targets the store app by package so the listing opens there instead of in a
              // browser.
              i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.prinenix.tiksnap"));
              i.setPackage("com.android.vending");
              startActivity(i);
            } else if (id == R.id.share) {
              // The subject is the app's label resource, and the body is the store link built from
              // this package name.
              int appNameStringRes = getApplicationInfo().labelRes;
              String appId = getPackageName();
              Intent shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("text/plain");
              shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(appNameStringRes));
              String text =
                  "https://play.google.com/store/apps/details?id=" + appId;
              shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Snack and TikTok Video without watermark for free: " +
                " " + text);
              startActivity(Intent.createChooser(shareIntent, "Share link:"));
            } else if (id == R.id.more_apps) {
              Intent i = new Intent(Intent.ACTION_VIEW);
              i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
              i.setPackage("com.android.vending");
              startActivity(i);
            }
            return false;
          }
        });
  }

  private void initialize(Bundle savedInstanceState) {
    vscroll2 = findViewById(R.id.vscroll2);
    main_layout = findViewById(R.id.main_layout);
    bannerAd = findViewById(R.id.bannerAd);
    editText_layout = findViewById(R.id.editText_layout);
    details_layout = findViewById(R.id.details_layout);
    adview1 = findViewById(R.id.adview1);
    link_tiktok = findViewById(R.id.link_tiktok);
    download_btn = findViewById(R.id.download_btn);
    linear9 = findViewById(R.id.linear9);
    confirm_btn = findViewById(R.id.confirm_btn);
    video_thumbnail = findViewById(R.id.video_thumbnail);
    user_profile = findViewById(R.id.user_profile);
    user_name = findViewById(R.id.user_name);
    textviewConfirm = findViewById(R.id.textviewConfirm);
    internet = new RequestNetwork(this);
    dia = new AlertDialog.Builder(this);
    tiktokButton = findViewById(R.id.tiktok_button);
    snackVideoButton = findViewById(R.id.snack_video_button);
    urlBar = findViewById(R.id.editText_layout);



    tiktokButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Switching source clears the field and hides old details, so a result from the other
        // source is not left on screen.
        link_tiktok.setText("");
        link_tiktok.setHint("TikTok Video URL");
        urlBar.setVisibility(View.VISIBLE);
        details_layout.setVisibility(View.GONE);
        Toast.makeText(MainappActivity.this, "TikTok", Toast.LENGTH_SHORT).show();
        indicator = 1;
      }
    });

    snackVideoButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        link_tiktok.setText("");
        link_tiktok.setHint("Snack Video URL");
        urlBar.setVisibility(View.VISIBLE);
        details_layout.setVisibility(View.GONE);
        Toast.makeText(MainappActivity.this, "Snack Video", Toast.LENGTH_SHORT).show();
        indicator = 2;
      }
    });

    download_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String link = link_tiktok.getText().toString();
        // An empty field never reaches the network; it only triggers the hint flash below.
        if (link.equals("")) {
          // Flash the hint to signal that the link field is empty
          link_tiktok.setHintTextColor(0xffb71c1c);
          // Cancelling a running flash first keeps two tasks from sharing the frame counter when
          // the button is tapped quickly.
          if (t != null) {
            t.cancel();
          }
          frame = 0;
          // Ticks every 200 ms starting at once, so the hint is red at 0 ms, white at 200, red at
          // 400 and white at 600 ms, when the task cancels itself.
          t = new TimerTask() {
            @Override
            public void run() {
              // Hint colours must be set on the UI thread, while TimerTask runs on the Timer's
              // thread.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {frame++;
                  if (frame == 1) {
                    link_tiktok.setHintTextColor(0xffd50000);
                  }
                  if (frame == 2) {
                    link_tiktok.setHintTextColor(Color.WHITE);
                  }
                  if (frame == 3) {
                    link_tiktok.setHintTextColor(0xffd50000);
                  }
                  if (frame == 4) {
                    link_tiktok.setHintTextColor(Color.WHITE);
                    t.cancel();
                  }
                }
              });
            }
          };
          _timer.scheduleAtFixedRate(t, 0, 200);
        }

        else {
          // Only links that clearly belong to the other source are rejected; a link matching
          // neither list is still sent.
          if (indicator == 1 && (link.contains("m.snackvideo.com") || link.contains("sck.io"))) {
            Toast.makeText(MainappActivity.this, "Please Provide TikTok Video URL", Toast.LENGTH_LONG).show();
          }

          else if (indicator == 2 && (link.contains("www.tiktok.com") || link.contains("vt.tiktok.com"))) {
            Toast.makeText(MainappActivity.this, "Please Provide Snack Video URL", Toast.LENGTH_LONG).show();
          }

          else {
              _progressBar("Preparing Video...");
              // Each "&" is replaced before the link goes raw into the query string, so "a&b" is
              // sent as "a%%%$b".
              videoURL = link.replace("&", "%%%$");
              // The "b" tag marks this as a lookup so the listener parses its reply; the progress
              // dialog shown above stays up until a reply or an error arrives.
              internet.startRequestNetwork("GET","https://downloader.example/?url=".concat(videoURL), "b", _internet_request_listener);
          }
        }
      }
    });

    confirm_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View _view) {
        // Reads from the map of the last tag "b" response. After a failed lookup it has no video.
        if (data == null || data.get("video_without_watermark") == null) {
          SketchwareUtil.showMessage(getApplicationContext(), "Invalid URL \ud83d\ude21");
          return;
        }
        // The extra is set before the connectivity check, so it is already on the reused Intent
        // even when no activity starts.
        i.putExtra("url", data.get("video_without_watermark").toString());
        if (SketchwareUtil.isConnected(getApplicationContext())) {
          i.setClass(getApplicationContext(), WebActivity.class);
          startActivity(i);
        } else {
          SketchwareUtil.showMessage(getApplicationContext(), "no internet connection");
        }
      }
    });

    _internet_request_listener = new RequestNetwork.RequestListener() {
      @Override
      public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
        // Only an answer to a fetch starts the ping, so the ping's own answer starts no other.
        if (!_tag.equals("A")) {
          internet.startRequestNetwork("GET","https://google.com/","A",_internet_request_listener);
        }
        if (_tag.equals("b")) {
          try {
            final Gson _gson = new Gson();
            data = _gson.fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());

            // If "profile_name" is missing, toString throws, and the catch below shows the
            // invalid-URL message.
            profileName = data.get("profile_name").toString();

            if (data.get("profile_url") != null) {
              // Keeps the text after the profile URL prefix. A URL without that prefix splits into
              // one element, so index 1 throws into the catch.
              userName = data.get("profile_url").toString().split("https://www.tiktok.com/")[1];
              // Names over 22 characters are cut to 22 and given "...", so a 30-character name
              // becomes 25 characters.
              if (userName.length() > 22) {
                  userName = userName.substring(0, 22) + "...";
              }
            }
            else {
              userName = "TikSnap";
            }

            if (profileName.length() > 22) {
              profileName = profileName.substring(0, 22) + "...";
            }

            user_name.setText(userName);
            user_profile.setText(profileName);
            // Glide loads the thumbnail asynchronously into the image view, after which the
            // details panel is shown.
            Glide.with(getApplicationContext()).load(Uri.parse(data.get("video_thumbnail").toString())).into(video_thumbnail);
            details_layout.setVisibility(View.VISIBLE);
          }
          catch (Exception excep) {
            SketchwareUtil.showMessage(getApplicationContext(), "Invalid URL \ud83d\ude21");
          }
          // This sits outside the try, so the dialog closes whether parsing succeeded or failed.
          _dismissProgress();
        }
      }

      @Override
      public void onErrorResponse(String _tag, String _message) {
        // Errors also start the "A" request unless they came from it, so a failing ping does not
        // loop.
        if (!_tag.equals("A")) {
          internet.startRequestNetwork("GET","https://google.com/","A",_internet_request_listener);
        }
        _dismissProgress();
      }
    };

    _inters_interstitial_ad_load_callback = new InterstitialAdLoadCallback() {
      @Override
      public void onAdLoaded(InterstitialAd ad) {
        inters = ad;
        if (inters != null) {
          // This callback field is assigned later in initialize, but before any load can finish,
          // so it is never null here.
          inters.setFullScreenContentCallback(_inters_full_screen_content_callback);
          inters.show(MainappActivity.this);
        }
        else {
          SketchwareUtil.showMessage(getApplicationContext(), "Error: InterstitialAd inters hasn't been loaded yet!");
        }
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The load error message is shown to the user as a message.
        SketchwareUtil.showMessage(getApplicationContext(), loadAdError.getMessage());
      }
    };
    _inters_full_screen_content_callback = new FullScreenContentCallback() {
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
      }

      @Override
      public void onAdDismissedFullScreenContent() {
      }

      @Override
      public void onAdShowedFullScreenContent() {
      }
    };
  }

  private void initializeLogic() {
    _readSharedText();
    _ad_unit_id = getResources().getString(R.string.interstital_id);
    AdRequest adRequest = new AdRequest.Builder().build();
    adview1.loadAd(adRequest);
    InterstitialAd.load(this, _ad_unit_id, adRequest, _inters_interstitial_ad_load_callback);
    details_layout.setVisibility(View.GONE);
    urlBar.setVisibility(View.GONE);
    link_tiktok.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sans.ttf"), Typeface.NORMAL);
    textviewConfirm.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/hevoteam.ttf"), Typeface.NORMAL);
    _rippleRoundStroke(download_btn, "#FFFFFF", 100, 3, "#dcdee5");
    _rippleRoundStroke(confirm_btn, "#FFFFFF", 100, 3, "#dcdee5");
    _rippleRoundStroke(tiktokButton, "", 30, 3, "#dcdee5");
    _rippleRoundStroke(snackVideoButton, "", 30, 3, "#dcdee5");
    _Round(editText_layout, 100, 3, "#dcdee5");
    _Round(linear9, 30, 0, "");
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open drawer, and only asks to exit when the drawer is already closed.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      // The same builder is reused on every back press; its title and buttons are set again each
      // time before a new dialog is created.
      dia.setTitle("Exit Application?");
      dia.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          // finishAffinity closes this activity and every one below it in the same task.
          finishAffinity();
        }
      });
      dia.setNegativeButton("No", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      });
      dia.create().show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume keeps a link shared into the app; later ones clear the field.
    link_tiktok.setText(share);
    share = "";
    if(adview1!=null)
    adview1.resume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The banner is released with the activity, and the pending flash timer is cancelled so it
    // cannot touch destroyed views.
    if(adview1!=null)
    adview1.destroy();
    _timer.cancel();

  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing the banner with the activity stops its refresh while the activity is not visible.
    if(adview1!=null)
    adview1.pause();

  }
  /**
   * Builds a rounded, stroked background for the view and wraps it in a ripple. Colours take
   * either "#FFFFFF" or "FFFFFF" form, because any "#" is stripped and one is added back.
   */
  public void _rippleRoundStroke(final View _view, final String _focus, final double _round, final double _stroke, final String _strokeColor) {
    android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
    if(_focus != "") {
      shape.setColor(Color.parseColor("#"+_focus.replace("#", "")));
    }else {
      // With an empty fill, the view's current plain colour is reused, so its background must
      // already be a ColorDrawable.
      ColorDrawable clr = (ColorDrawable) _view.getBackground();
      shape.setColor(clr.getColor());
    }
    // The radius is in pixels, not dp; callers pass 100 for pill-shaped buttons and 30 for the
    // source cards.
    shape.setCornerRadius((float) _round);
    shape.setStroke((int) _stroke,
               Color.parseColor("#"+_strokeColor.replace("#", "")));
    // Every state uses colorControlHighlight for the ripple, drawn over the rounded shape.
    _view.setBackground(new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{getResources().getColor(R.color.colorControlHighlight)}), shape, null));
  }
  
  
  /**
   * Rounds the view's existing plain-colour background; the radius is cut to an int, so 30.7
   * becomes 30.
   */
  public void _Round(final View _view, final double _round, final double _strokeSize, final String _strokeColor) {
    android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
    ColorDrawable clr = (ColorDrawable) _view.getBackground();
    shape.setColor(clr.getColor());
    shape.setCornerRadius((int) _round);
    _view.setBackground(shape);
    // A stroke is added only for sizes above 0, so callers passing 0 may leave the colour empty.
    // shape is already the background, so a stroke set afterwards still shows.
    if(_strokeSize > 0) {
      shape.setStroke((int) _strokeSize,
                 Color.parseColor("#"+_strokeColor.replace("#", "")));
    }
  }
  
  
  /**
   * Reads the link only when the activity was launched by a plain-text ACTION_SEND share. Any
   * other launch leaves share as it is, normally empty.
   */
  public void _readSharedText() {
    Intent intent = getIntent();
    String action = intent.getAction();
    String type = intent.getType();

    if (Intent.ACTION_SEND.equals(action) && type != null) {
        
        if ("text/plain".equals(type)) {
            
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            
            Log.d(TAG, "action: " + action);
            Log.d(TAG, "type: " + type);
            Log.d(TAG, "shared Text: " + sharedText);
            // Stored in share so onResume can put it in the field again after the first resume.
            share = sharedText;
        }
    }
       
    link_tiktok.setText(share);
  }
  
  
  public void _progressBar(final String _message) {
    // A new dialog replaces the field on each call, so _dismissProgress closes only the most
    // recent one.
    prog = new ProgressDialog(this);
    prog.setMax(100);
    prog.setMessage(_message);
    // Being indeterminate, it shows a spinner instead of progress against the maximum of 100.
    prog.setIndeterminate(true);
    // Touches outside do not close it, so only _dismissProgress ends it once a reply or an error
    // arrives.
    prog.setCanceledOnTouchOutside(false);
    prog.show();
  }
  public void _dismissProgress() {
    // The null check covers a call before any dialog was ever shown.
    if (prog != null) {
      prog.dismiss();
    }
  }
  @Deprecated
    public void showMessage(String _s) {
        Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
    }
    
    @Deprecated
    public int getLocationX(View _v) {
        // The coordinates are relative to the window, not the whole screen.
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[0];
    }
    
    @Deprecated
    public int getLocationY(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[1];
    }
    
    @Deprecated
    public int getRandom(int _min, int _max) {
        Random random = new Random();
        // Both bounds are included: min 3 and max 5 give nextInt(3), which is 0 to 2, plus 3, so 3
        // to 5. max below min makes Random throw.
        return random.nextInt(_max - _min + 1) + _min;
    }
    
    @Deprecated
    public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
        ArrayList<Double> _result = new ArrayList<Double>();
        SparseBooleanArray _arr = _list.getCheckedItemPositions();
        // Only positions whose value is true are kept, converted to doubles, so {1:true, 4:false,
        // 6:true} gives [1.0, 6.0].
        for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
            if (_arr.valueAt(_iIdx))
            _result.add((double)_arr.keyAt(_iIdx));
        }
        return _result;
    }
    
    @Deprecated
    public float getDip(int _input) {
        // Scales by screen density, so 16 dp is 32 px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
    }
    
    @Deprecated
    public int getDisplayWidthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }
    
    @Deprecated
    public int getDisplayHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
