/*
 * Runs an HTTP request with HttpURLConnection on a new background thread and returns the body and
 * headers through RequestListener. Each callback is posted to the activity's UI thread, so
 * listeners may touch views. The caller's tag comes back unchanged with every callback, which lets
 * one listener tell several requests apart.
 */
package com.prinenix.tiksnap;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestNetwork {

  /**
   * Used only to post the callbacks with runOnUiThread; the request itself never runs on that
   * thread.
   */
  private final Activity activity;

  public RequestNetwork(Activity activity) {
    this.activity = activity;
  }

  // Sends the request on a thread of its own and reports to the listener on the UI thread:
  // onResponse for any answer the server gives, onErrorResponse when no answer came.
  public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener listener) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setRequestMethod(method);
          // For codes of 400 and up, the body is on the error stream, which may be null. Reading
          // getInputStream there would throw and turn a real server answer into onErrorResponse.
          InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
          ByteArrayOutputStream body = new ByteArrayOutputStream();
          if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
              body.write(buffer, 0, n);
            }
            in.close();
          }
          // Decoded as UTF-8 whatever charset the server names.
          final String response = body.toString("UTF-8");
          final HashMap<String, Object> headers = new HashMap<>();
          for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection puts the status line under a null key; skipping it keeps every key
            // in the map non-null.
            if (header.getKey() != null) {
              headers.put(header.getKey(), header.getValue());
            }
          }
          connection.disconnect();
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              listener.onResponse(tag, response, headers);
            }
          });
        } catch (final Exception e) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The message may be null, but the tag is always passed back.
              listener.onErrorResponse(tag, e.getMessage());
            }
          });
        }
      }
    }).start();
  }

  public interface RequestListener {
    void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

    void onErrorResponse(String tag, String message);
  }
}
