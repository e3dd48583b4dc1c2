// Stand-in for the ad mediation SDK's error.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public final int errorCode;
    public final String externalErrorCode;

    public MMAdError(int errorCode, String externalErrorCode) {
        this.errorCode = errorCode;
        this.externalErrorCode = externalErrorCode;
    }
}
