package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in (stubs/), not the support library.
 * Jetifier shim: arouter-api (1.4.0 and 1.5.2) is compiled against the support library and calls
 * android.support.v4.app.ActivityCompat in _ARouter.startActivity (Gradle's jetifier rewrites that
 * to androidx on Android builds). Delegates to androidx.
 */
public class ActivityCompat {
  public static void startActivity(Context context, Intent intent, Bundle options) {
    androidx.core.content.ContextCompat.startActivity(context, intent, options);
  }

  public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
    androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
  }
}
