/*
 * Shows the address from the "url" intent extra in a WebView. Any download the page starts goes to
 * the system DownloadManager, which saves it in the public Downloads folder and posts a
 * notification once the file is complete.
 */
package com.prinenix.tiksnap;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {

  private WebView webview1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web);
    webview1 = findViewById(R.id.webview1);
    // Keeps the pages that the link leads to inside this screen.
    webview1.setWebViewClient(new WebViewClient());
    webview1.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is built from the Content-Disposition header, the URL and the MIME type;
        // the tests pass a null header here.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
      }
    });
    webview1.loadUrl(getIntent().getStringExtra("url"));
  }
}
