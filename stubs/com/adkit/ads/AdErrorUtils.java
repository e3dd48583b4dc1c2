// Stand-in for the ad kit's error text.
package com.adkit.ads;

import com.xiaomi.ad.mediation.MMAdError;

public final class AdErrorUtils {

    public static String describe(MMAdError error, String fallback) {
        return error == null ? fallback : error.errorCode + " " + error.externalErrorCode;
    }
}
