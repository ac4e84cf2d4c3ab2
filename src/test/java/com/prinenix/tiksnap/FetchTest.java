/*
 * Robolectric tests that drive MainappActivity as a user would: pick a source button, type a link,
 * tap download_btn, then run the main looper until the views change. Before each test, the local
 * HTTPS server from DownloaderStandIn is started; it computes its answers from the link, so the
 * expected names and ids below follow from its rules. WebActivityTest and LaunchApp reuse the
 * static helpers.
 */
package com.prinenix.tiksnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import example.downloader.DownloaderStandIn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {

  /**
   * The server reads the name after '@' (dancer) and the video id from a link of this shape.
   */
  static final String TIKTOK_LINK = "https://www.tiktok.com/@dancer/video/7012345678";

  private MainappActivity activity;

  // Runs the main looper, where the app's answers and Glide's results arrive, until the condition holds.
  static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 rounds of 50 ms, about 10 s. Background threads such as the request thread keep
    // running during the sleeps, and the final assert fails the test if the condition never came
    // true.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * start() returns at once when the port is already bound, so calling it before every test leaves
   * the running server in place.
   */
  static MainappActivity launchWithStandIn() throws Exception {
    DownloaderStandIn.start();
    return Robolectric.buildActivity(MainappActivity.class).setup().get();
  }

  // Chooses a source, pastes the link and taps download_btn, as a user does.
  static void fetch(MainappActivity activity, int sourceButton, String link) {
    activity.findViewById(sourceButton).performClick();
    ((EditText) activity.findViewById(R.id.link_tiktok)).setText(link);
    activity.findViewById(R.id.download_btn).performClick();
  }

  static void fetchUntilDetailsShow(MainappActivity activity, int sourceButton, String link) throws Exception {
    fetch(activity, sourceButton, link);
    // details_layout is GONE at launch, as MainappActivityTest checks, so VISIBLE here means the
    // answer was handled.
    View details = activity.findViewById(R.id.details_layout);
    idleUntil(() -> details.getVisibility() == View.VISIBLE);
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Before
  public void launch() throws Exception {
    activity = launchWithStandIn();
  }

  @Test
  public void tiktokLinkShowsTheVideosDetails() throws Exception {
    fetchUntilDetailsShow(activity, R.id.tiktok_button, TIKTOK_LINK);
    // The server sends profile_name "dancer"; the bare name goes to user_profile and an '@' is put
    // before it in user_name.
    assertEquals("dancer", text(R.id.user_profile));
    assertEquals("@dancer", text(R.id.user_name));
    // The dialog opened by the fetch must already be dismissed when the details appear.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    ImageView thumbnail = activity.findViewById(R.id.video_thumbnail);
    // The thumbnail arrives separately, from /thumb/7012345678.png on the server, so it gets its
    // own wait.
    idleUntil(() -> thumbnail.getDrawable() != null);
  }

  @Test
  public void answerStartsOnePingAndNoChain() throws Exception {
    final AtomicInteger requests = new AtomicInteger();
    // Reflection replaces the private internet field with a subclass that counts each call and
    // still sends the request.
    Field internet = MainappActivity.class.getDeclaredField("internet");
    internet.setAccessible(true);
    internet.set(activity, new RequestNetwork(activity) {
      @Override
      public void startRequestNetwork(String method, String url, String tag, RequestListener listener) {
        requests.incrementAndGet();
        super.startRequestNetwork(method, url, tag, listener);
      }
    });
    fetchUntilDetailsShow(activity, R.id.tiktok_button, TIKTOK_LINK);
    // Keeps the looper running for about a second after the details show, so that any later
    // request would still be counted.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // One request is the lookup and one more is started by its answer; a third would mean the
    // answer set off a chain.
    assertEquals(2, requests.get());
  }

  @Test
  public void namesOver22CharactersAreCut() throws Exception {
    fetchUntilDetailsShow(activity, R.id.tiktok_button, "https://www.tiktok.com/@abcdefghijklmnopqrstuvwxyz/video/1");
    // The 26-letter name is cut to its first 22 characters plus "...". user_name gets its '@'
    // first and is cut to the same length, so it keeps only 21 letters.
    assertEquals("abcdefghijklmnopqrstuv...", text(R.id.user_profile));
    assertEquals("@abcdefghijklmnopqrstu...", text(R.id.user_name));
  }

  @Test
  public void snackVideoLinkShowsTheAppNameAsUser() throws Exception {
    fetchUntilDetailsShow(activity, R.id.snack_video_button, "https://m.snackvideo.com/s/funnyclip");
    // For short links the server returns the last path part, funnyclip, as profile_name; user_name
    // shows the app title instead.
    assertEquals("funnyclip", text(R.id.user_profile));
    assertEquals("TikSnap", text(R.id.user_name));
  }

  @Test
  public void emptyFieldFlashesTheHintAndSendsNothing() throws Exception {
    EditText link = activity.findViewById(R.id.link_tiktok);
    activity.findViewById(R.id.tiktok_button).performClick();
    activity.findViewById(R.id.download_btn).performClick();
    // The hint colour changes at once and must return to 0xffffffff later, which idleUntil waits
    // for.
    assertEquals(0xffb71c1c, link.getHintTextColors().getDefaultColor());
    idleUntil(() -> link.getHintTextColors().getDefaultColor() == 0xffffffff);
    // No dialog means no request was started.
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void linkOfTheOtherSourceIsRefused() {
    fetch(activity, R.id.tiktok_button, "https://m.snackvideo.com/s/funnyclip");
    // A link of the other source gets only a toast; the last assert checks that no dialog was
    // opened either.
    assertEquals("Please Provide TikTok Video URL", ShadowToast.getTextOfLatestToast());
    fetch(activity, R.id.snack_video_button, TIKTOK_LINK);
    assertEquals("Please Provide Snack Video URL", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void linkTheApiCannotResolveIsInvalid() throws Exception {
    // The server answers this link with an "error" field. The test expects a toast, details still
    // GONE, and the dialog closed.
    fetch(activity, R.id.tiktok_button, "https://example.org/clip");
    idleUntil(() -> "Invalid URL \ud83d\ude21".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.GONE, activity.findViewById(R.id.details_layout).getVisibility());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void requestThatGetsNoAnswerReportsAnError() throws Exception {
    final String[] failedTag = new String[1];
    // Calls RequestNetwork directly with a host expected to give no answer; onErrorResponse must
    // come back on the main looper carrying the same tag.
    new RequestNetwork(activity).startRequestNetwork("GET", "https://unknown.example/", "t",
        new RequestNetwork.RequestListener() {
          @Override
          public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders) {
          }

          @Override
          public void onErrorResponse(String tag, String message) {
            failedTag[0] = tag;
          }
        });
    idleUntil(() -> failedTag[0] != null);
    assertEquals("t", failedTag[0]);
  }
}
