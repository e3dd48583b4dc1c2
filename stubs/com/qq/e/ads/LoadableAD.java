// Stand-in for the ad network SDK's loading: no network here. A load reports loaded, or failed for an
// empty position id, on the main looper.
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class LoadableAD {
    public static final int NO_AD = 5004;

    public interface Listener {
        void onADLoad();

        void onNoAD(int code, String msg);
    }

    private final String posId;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected LoadableAD(String posId, Listener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    protected void load() {
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(NO_AD, "no ad for an empty position id");
            } else {
                listener.onADLoad();
            }
        });
    }
}
