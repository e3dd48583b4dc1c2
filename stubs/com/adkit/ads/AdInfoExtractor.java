// Stand-in for the ad kit's reader of an ad's bidding info. This SDK's ads carry none: extract hands
// back null, and no exposure is reported.
package com.adkit.ads;

import android.view.View;

public final class AdInfoExtractor {

    public static Object extract(Object ad) {
        return null;
    }

    public static String getTitle(Object info) {
        return null;
    }

    public static String getSourceId(Object info) {
        return null;
    }

    public static int getPrice(Object info) {
        return -1;
    }

    public static void reportExposure(View view, boolean local, boolean cached) {
    }
}
