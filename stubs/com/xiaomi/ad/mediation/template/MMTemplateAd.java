// Stand-in for the ad mediation SDK's loaded template ad: what the SDK hands the app (no network here).
// showAd "renders" into the ad's container: a tap on it clicks, its close button dismisses, and the
// show is reported; with no container the render fails, and an ad expired by then reports an error.
package com.xiaomi.ad.mediation.template;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    public static final int ERROR_EXPIRED = -300;

    private final FrameLayout container;
    private final MMAdConfig config;
    private final String dspName;
    private final int weight;
    private final long expireAt;

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdLoaded();

        void onAdDismissed();

        void onAdRenderFailed();

        void onError(MMAdError error);
    }

    /** expireAt: SystemClock.elapsedRealtime() past which the ad may no longer be shown. */
    public MMTemplateAd(FrameLayout container, MMAdConfig config, String dspName, int weight, long expireAt) {
        this.container = container;
        this.config = config;
        this.dspName = dspName;
        this.weight = weight;
        this.expireAt = expireAt;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > expireAt;
    }

    public MMAdConfig getConfig() {
        return config;
    }

    public String getDspName() {
        return dspName;
    }

    public int getWeight() {
        return weight;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (container == null) {
            handler.post(listener::onAdRenderFailed);
            return;
        }
        if (isExpired()) {
            handler.post(() -> listener.onError(new MMAdError(ERROR_EXPIRED, "expired")));
            return;
        }
        container.setOnClickListener(v -> listener.onAdClicked());
        View close = new View(container.getContext());
        close.setContentDescription("close");
        close.setOnClickListener(v -> listener.onAdDismissed());
        container.addView(close, new FrameLayout.LayoutParams(48, 48));
        handler.post(() -> {
            listener.onAdLoaded();
            listener.onAdShow();
        });
    }
}
