// Stand-in for the ad kit's policy check: compact mode (a small close button) is off here.
package com.adkit.ads;

public final class AdPolicyCheck {
    public static boolean compactMode;

    public static boolean isCompactMode() {
        return compactMode;
    }
}
