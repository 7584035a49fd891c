package com.velvibex.baselibrary.service;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import com.android.internal.net.VpnConfig;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's part of {@code VpnService.Builder.establish()}: Robolectric has no VPN system
 * service, so no tun interface. Where the real call gives none, this hands out a stand-in
 * descriptor (a temporary file), and it keeps the configuration that was established. The
 * String forms of addAddress/addRoute parse the address with Android's
 * InetAddress.parseNumericAddress, which the host JDK lacks; here they parse it on the host. An
 * app named for the tunnel is looked up in Robolectric's package manager, where the real builder
 * asks the system's, which Robolectric does not serve.
 * Registered in robolectric.properties (shadows=...).
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
  /** The routes, addresses and app lists of the last establish(). */
  public static VpnConfig lastConfig;

  /**
   * The builder's own methods fill its mConfig, which establish() reads back.
   */
  @RealObject private VpnService.Builder realBuilder;

  @Implementation
  protected VpnService.Builder addAddress(String address, int prefixLength) {
    // Passes an InetAddress, so the address is used with no Android-only parsing.
    return realBuilder.addAddress(numeric(address), prefixLength);
  }

  @Implementation
  protected VpnService.Builder addRoute(String address, int prefixLength) {
    return realBuilder.addRoute(numeric(address), prefixLength);
  }

  @Implementation
  protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
    // An app that is not installed throws NameNotFoundException, as the real check does.
    // failedSetupIsReportedWithItsMessage depends on this.
    RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
  }

  private static InetAddress numeric(String address) {
    // Only digits and dots, or hex with a colon, pass. A host name would make getByName do a DNS
    // lookup, which a numeric parse never does.
    if (!address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
      throw new IllegalArgumentException("not a numeric address: " + address);
    }
    try {
      return InetAddress.getByName(address);
    } catch (UnknownHostException e) {
      // Kept unchecked, so callers see one exception type for every bad address.
      throw new IllegalArgumentException(e);
    }
  }

  @Implementation
  protected ParcelFileDescriptor establish() throws IOException {
    ParcelFileDescriptor tun = null;
    try {
      // @Direct runs the real establish() rather than this shadow, which would otherwise call
      // itself.
      tun = reflector(BuilderReflector.class, realBuilder).establish();
    } catch (RuntimeException noVpnSystem) {
      // no VPN system service under Robolectric
    }
    // Read whether or not the real call threw, so lastConfig always holds this builder's
    // configuration.
    lastConfig = ReflectionHelpers.getField(realBuilder, "mConfig");
    if (tun != null) {
      return tun;
    }
    // A temporary file stands in for the tun device and is removed when the JVM exits.
    File device = File.createTempFile("tun", null);
    device.deleteOnExit();
    return ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
  }

  @ForType(VpnService.Builder.class)
  interface BuilderReflector {
    @Direct
    ParcelFileDescriptor establish();
  }
}
