package android.support.v4.app;

import android.os.Bundle;

/**
 * Stand-in (stubs/), not the support library.
 * Jetifier shim: arouter-compiler 1.5.2 calls getTypeElement("android.support.v4.app.Fragment")
 * .asType() unconditionally (NPE in kapt without it) and _ARouter checks instanceof it for
 * fragment routes. Never instantiated by the app.
 */
public class Fragment {
  /**
   * Drops the arguments, unlike the support library's Fragment, which keeps them.
   */
  public void setArguments(Bundle args) {}
}
