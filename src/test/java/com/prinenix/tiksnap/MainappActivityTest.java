/*
 * Robolectric tests of MainappActivity's screen that need no server: the launch state, the two
 * source buttons, the navigation drawer and its menu, back handling, and text shared into the app.
 * JUnit makes a new test instance for each method, so the field initializer builds and sets up a
 * fresh activity for every test.
 */
package com.prinenix.tiksnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainappActivityTest {

  private final MainappActivity activity = Robolectric.buildActivity(MainappActivity.class).setup().get();

  @Test
  public void launchHidesUrlBarAndDetailsUnderTheToolbar() {
    assertEquals(View.GONE, activity.findViewById(R.id.editText_layout).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.details_layout).getVisibility());
    assertNotNull(activity.getSupportActionBar());
    assertEquals("TikSnap", activity.getSupportActionBar().getTitle());
  }

  @Test
  public void choosingASourceShowsTheUrlBarWithItsHint() {
    EditText link = activity.findViewById(R.id.link_tiktok);
    activity.findViewById(R.id.tiktok_button).performClick();
    assertEquals("TikTok Video URL", link.getHint().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.editText_layout).getVisibility());
    assertEquals("TikTok", ShadowToast.getTextOfLatestToast());
    // Text typed for one source must be cleared when the other source is chosen.
    link.setText("left over");
    activity.findViewById(R.id.snack_video_button).performClick();
    assertEquals("Snack Video URL", link.getHint().toString());
    assertEquals("", link.getText().toString());
    assertEquals("Snack Video", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void drawerMenuOpensStorePagesAndSharesTheAppLink() {
    NavigationView nav = activity.findViewById(R.id.nav_view);
    // The menu actions are fired directly, so the drawer does not need to be open.
    nav.getMenu().performIdentifierAction(R.id.rate_us, 0);
    Intent rate = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, rate.getAction());
    // The intent is aimed at the store app's package rather than any browser.
    assertEquals("com.android.vending", rate.getPackage());
    assertEquals("https://play.google.com/store/apps/details?id=com.prinenix.tiksnap", rate.getDataString());

    nav.getMenu().performIdentifierAction(R.id.more_apps, 0);
    Intent more = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.android.vending", more.getPackage());
    assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

    nav.getMenu().performIdentifierAction(R.id.share, 0);
    // Sharing goes through a chooser; the actual share intent travels in its EXTRA_INTENT.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("TikSnap", share.getStringExtra(Intent.EXTRA_SUBJECT));
    // Only the end of the text is fixed: it must finish with the store link.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
        .endsWith("https://play.google.com/store/apps/details?id=com.prinenix.tiksnap"));
  }

  // Plays the drawer's slide frame by frame: Robolectric draws no frames that would do it.
  private static void settle(DrawerLayout drawer) {
    // 100 steps of 16 ms advance the clock by 1.6 s, and computeScroll moves the drawer's scroller
    // forward at each step.
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      drawer.computeScroll();
    }
  }

  @Test
  public void homeButtonOpensTheDrawer() {
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // Returning true means the activity handled the home item itself.
    assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    settle(drawer);
    assertTrue(drawer.isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void backClosesTheDrawerThenAsksBeforeExiting() {
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // Opened without animation, so the first back press has an open drawer to close.
    drawer.openDrawer(GravityCompat.START, false);
    activity.onBackPressed();
    settle(drawer);
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    // The first press only closes the drawer; no exit dialog appears yet.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    activity.onBackPressed();
    AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Exit Application?", shadowOf(exit).getTitle().toString());
    // Tapping the positive button is expected to finish the activity.
    exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void sharedTextFillsTheLinkField() {
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "https://vt.tiktok.com/ZSabc/");
    // Checks that the manifest routes plain-text ACTION_SEND within this package to
    // MainappActivity, before launching the activity with that intent.
    assertEquals(MainappActivity.class.getName(), activity.getPackageManager()
        .queryIntentActivities(new Intent(send).setPackage(activity.getPackageName()), 0).get(0).activityInfo.name);
    MainappActivity shared = Robolectric.buildActivity(MainappActivity.class, send).setup().get();
    // The shared text must appear in link_tiktok unchanged.
    assertEquals("https://vt.tiktok.com/ZSabc/", ((EditText) shared.findViewById(R.id.link_tiktok)).getText().toString());
  }
}
