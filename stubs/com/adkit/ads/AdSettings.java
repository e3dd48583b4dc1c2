// Stand-in for the ad kit's settings: its replace policy is off here.
package com.adkit.ads;

public final class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();

    public boolean enabled;

    public static AdSettings getInstance() {
        return INSTANCE;
    }
}
