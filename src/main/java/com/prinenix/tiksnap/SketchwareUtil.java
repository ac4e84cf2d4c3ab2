/*
 * Two static helpers: a short toast, and a connectivity check that is false when the system
 * reports no active network or one not yet connected.
 */
package com.prinenix.tiksnap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class SketchwareUtil {

  public static void showMessage(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static boolean isConnected(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }
}
