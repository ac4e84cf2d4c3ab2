package com.prinenix.tiksnap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

// The host's part of starting the app (not a test: surefire's patterns leave it out). Robolectric
// launches MainappActivity with the downloader stand-in up and saves its screen as target/screen.png.
// Run it with: mvn test -Dtest=LaunchApp
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    MainappActivity activity = FetchTest.launchWithStandIn();
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    View screen = activity.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
