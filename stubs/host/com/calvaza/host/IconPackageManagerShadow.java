/*
 * Stand-in for the device's package manager icon lookup (Robolectric, the host, finds no icon
 * for a package by name unless one was registered): falls back to the icon the manifest names,
 * as a device does.
 */
package com.calvaza.host;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class IconPackageManagerShadow extends ShadowApplicationPackageManager {
  @Implementation
  @Override
  protected Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
    try {
      return super.getApplicationIcon(packageName);
    } catch (NameNotFoundException e) {
      PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
      return pm.getApplicationInfo(packageName, 0).loadIcon(pm);
    }
  }
}
