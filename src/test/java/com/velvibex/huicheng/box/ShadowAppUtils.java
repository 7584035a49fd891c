package com.velvibex.huicheng.box;

import com.blankj.utilcode.util.AppUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** blankj's exitApp ends the process, here the test JVM: the shadow counts the calls instead. */
@Implements(AppUtils.class)
public class ShadowAppUtils {
  /**
   * Static, so it outlives each test; tests reset it to 0 in setup.
   */
  public static int exits;

  @Implementation
  protected static void exitApp() {
    exits++;
  }
}
