/*
 * Tests the step after a lookup: confirm_btn should open WebActivity with the video address from
 * the details, and WebActivity should queue a download for it. A failed lookup or a lost network
 * must open nothing. Each test starts from a successful fetch of FetchTest.TIKTOK_LINK against the
 * local server.
 */
package com.prinenix.tiksnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

  /**
   * The server builds this as BASE + "/video/" + id + ".mp4", where the id comes from TIKTOK_LINK.
   */
  private static final String VIDEO = "https://downloader.example/video/7012345678.mp4";

  @Test
  public void confirmOpensTheVideoAndQueuesItsDownload() throws Exception {
    MainappActivity activity = FetchTest.launchWithStandIn();
    FetchTest.fetchUntilDetailsShow(activity, R.id.tiktok_button, FetchTest.TIKTOK_LINK);
    activity.findViewById(R.id.confirm_btn).performClick();
    Intent open = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(VIDEO, open.getStringExtra("url"));

    WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
    WebView page = web.findViewById(R.id.webview1);
    assertEquals(VIDEO, shadowOf(page).getLastLoadedUrl());
    // Calls the listener directly, the way the page would when a download starts; the null
    // Content-Disposition leaves the file name to the URL and MIME type.
    shadowOf(page).getDownloadListener().onDownloadStart(VIDEO, "agent", null, "video/mp4", 1000);
    ShadowDownloadManager downloads = shadowOf((DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE));
    assertEquals(1, downloads.getRequestCount());
    assertEquals(VIDEO, shadowOf(downloads.getRequest(0)).getUri().toString());
  }

  @Test
  public void confirmAfterAFailedLookupStartsNothing() throws Exception {
    MainappActivity activity = FetchTest.launchWithStandIn();
    FetchTest.fetchUntilDetailsShow(activity, R.id.tiktok_button, FetchTest.TIKTOK_LINK);
    ((EditText) activity.findViewById(R.id.link_tiktok)).setText("https://example.org/clip");
    activity.findViewById(R.id.download_btn).performClick();
    FetchTest.idleUntil(() -> "Invalid URL \ud83d\ude21".equals(ShadowToast.getTextOfLatestToast()));
    // Cleared so the next assert can only see a toast made by the confirm tap itself.
    ShadowToast.reset();
    activity.findViewById(R.id.confirm_btn).performClick();
    assertEquals("Invalid URL \ud83d\ude21", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void confirmWithoutConnectionStartsNothing() throws Exception {
    MainappActivity activity = FetchTest.launchWithStandIn();
    FetchTest.fetchUntilDetailsShow(activity, R.id.tiktok_button, FetchTest.TIKTOK_LINK);
    // With no active network, SketchwareUtil.isConnected returns false, so the tap should only
    // toast.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    activity.findViewById(R.id.confirm_btn).performClick();
    assertEquals("no internet connection", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
