// Stand-in for the ad kit's device checks.
package com.adkit.ads;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AdDeviceCheck {
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
