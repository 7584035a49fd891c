/*
 * Launches the app the way a launcher would, then follows it screen by screen for a set time,
 * writing one PNG per activity. start resolves the launcher entry and steps the main looper in 100
 * ms slices. launch builds each started activity and saves its picture. savePng renders a view and
 * counts its non-background pixels for the log line.
 */
package com.velvibex.huicheng.box;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * "Start the program" in Robolectric: resolve the LAUNCHER activity from the merged manifest,
 * launch it, run the main looper for -Dstartapp.seconds (default 5), follow every started
 * activity, and save a PNG of each screen to target/startapp/NN-Name.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("START: application=" + app.getClass().getName());
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    // The package is set on the intent, so only this app's launcher activities match; the first
    // match is used.
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    System.out.println("START: launcher activities=" + found.size());
    assertFalse("no LAUNCHER activity in the manifest", found.isEmpty());
    ActivityInfo info = found.get(0).activityInfo;
    // The copy keeps ACTION_MAIN and the LAUNCHER category and adds NEW_TASK, as a launcher start
    // has.
    Intent intent = new Intent(main).setClassName(info.packageName, info.name)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    ShadowApplication shadowApp = shadowOf(app);
    // In milliseconds: the default 5 s gives 50 steps of 100 ms.
    long end = Long.getLong("startapp.seconds", 5) * 1000;
    int screen = 0;
    Activity current = launch(intent, ++screen);
    for (long t = 0; t < end; t += 100) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // Each call takes one intent off the queue, so at most one start is followed per step and
      // any others wait for later steps. An intent without a component is taken and skipped.
      Intent next = shadowApp.getNextStartedActivity(); // global: any context's startActivity
      if (next != null && next.getComponent() != null) {
        System.out.println("START: t=" + t + "ms " + current.getClass().getSimpleName() + " started " + next);
        current = launch(next, ++screen);
      }
    }
    System.out.println("START: done, top=" + current.getClass().getName());
  }

  private Activity launch(Intent intent, int n) throws Exception {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup runs create, start and resume and makes the window visible, so the decor view has a
    // size to draw.
    Activity a = Robolectric.buildActivity(cls, intent).setup().get();
    File png = new File(String.format("target/startapp/%02d-%s.png", n, cls.getSimpleName()));
    int[] r = savePng(a.getWindow().getDecorView(), png);
    System.out.println("START: launched " + cls.getName() + " -> " + png + " (" + r[0] + "x" + r[1]
        + ", non-background pixels " + r[2] + ")");
    return a;
  }

  /** Draws the view into a PNG file; returns {width, height, pixels unlike the top-left one}. */
  static int[] savePng(View view, File png) throws Exception {
    // createBitmap rejects a zero width or height, so an unmeasured view still yields a 1x1
    // picture.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
        Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // Creates target/startapp on first use.
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // The top-left pixel is taken as the background, so a screen of one colour counts 0.
    int background = bitmap.getPixel(0, 0);
    int differing = 0;
    for (int y = 0; y < bitmap.getHeight(); y++) {
      for (int x = 0; x < bitmap.getWidth(); x++) {
        if (bitmap.getPixel(x, y) != background) differing++;
      }
    }
    return new int[] {bitmap.getWidth(), bitmap.getHeight(), differing};
  }
}
