package com.wc.adloader;

public class AdEventRecorder {
    private static final AdEventRecorder INSTANCE = new AdEventRecorder();
    private static final long TIMEOUT_MS = 5000;

    public static AdEventRecorder getInstance() {
        return INSTANCE;
    }

    /** How long a load waits for the ad network before it gives up, in ms. */
    public long getTimeout() {
        return TIMEOUT_MS;
    }
}
