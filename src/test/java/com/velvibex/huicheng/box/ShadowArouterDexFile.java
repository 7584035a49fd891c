package com.velvibex.huicheng.box;

import dalvik.system.DexFile;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Robolectric has no dex: ARouter's ClassUtils opens {@code new DexFile(applicationInfo.sourceDir)}
 * (under Robolectric that is the android_resource_apk, target/resources.ap_) and lists its
 * entries() to find com.alibaba.android.arouter.routes.*. This shadow answers entries() with the
 * class names of that package found on the test classpath (target/classes and jars), which is
 * what the dex of the real APK would contain. Registered in robolectric.properties (shadows=...).
 */
@Implements(DexFile.class)
public class ShadowArouterDexFile extends ShadowDexFile {
  /**
   * Slash form with the trailing slash, used as a jar-entry prefix; it becomes dotted for class
   * names.
   */
  static final String[] PACKAGES = {"com/alibaba/android/arouter/routes/"};

  /**
   * No file is opened: resources.ap_ is no dex, and entries() never reads it.
   */
  @Implementation
  protected void __constructor__(String fileName) {}

  @Implementation
  protected void __constructor__(File file) {}

  @Implementation
  protected Enumeration<String> entries() {
    return Collections.enumeration(classNames());
  }

  @Implementation
  protected void close() {}

  static Set<String> classNames() {
    // Sorted, and a class found in both a directory and a jar is listed once.
    Set<String> names = new TreeSet<>();
    try {
      ClassLoader cl = ShadowArouterDexFile.class.getClassLoader();
      for (String pkg : PACKAGES) {
        // getResources takes the directory name without the trailing slash; every classpath root
        // holding the package answers.
        Enumeration<URL> urls = cl.getResources(pkg.substring(0, pkg.length() - 1));
        while (urls.hasMoreElements()) {
          URL url = urls.nextElement();
          if ("file".equals(url.getProtocol())) {
            File[] files = new File(url.toURI()).listFiles();
            // listFiles gives null when the URL is not a readable directory.
            if (files == null) continue;
            for (File f : files) {
              String n = f.getName();
              // Only the directory's own files, not its subfolders. For example, X.class becomes
              // com.alibaba.android.arouter.routes.X; 6 is the length of ".class".
              if (n.endsWith(".class")) names.add((pkg + n.substring(0, n.length() - 6)).replace('/', '.'));
            }
          } else if ("jar".equals(url.getProtocol())) {
            JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
              String n = e.nextElement().getName();
              // No slash after the prefix, so classes in subpackages are left out, as in the
              // directory case.
              if (n.startsWith(pkg) && n.endsWith(".class") && n.indexOf('/', pkg.length()) < 0) {
                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // entries() cannot throw checked exceptions; a failed scan fails loudly instead of yielding
      // no routes.
      throw new RuntimeException(e);
    }
    return names;
  }
}
