// Stand-in for the ad mediation SDK's loaded feed ad: what the SDK hands the app (no network here).
// registerView wires clicks on the click views and reports the show once the ad view is on screen.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.List;

public class MMFeedAd {
    private final MMAdConfig config;
    private final String title;
    private final String dspName;
    private final int weight;
    private final List<MMAdImage> images;
    private final MMAdImage icon;
    private final long expireAt;

    public interface FeedAdInteractionListener {
        void onAdShown();

        void onAdClicked();
    }

    public interface FeedAdVideoListener {
        void onVideoStart();

        void onVideoCompleted();
    }

    /** expireAt: SystemClock.elapsedRealtime() past which the ad may no longer be shown. */
    public MMFeedAd(MMAdConfig config, String title, String dspName, int weight,
                    List<MMAdImage> images, MMAdImage icon, long expireAt) {
        this.config = config;
        this.title = title;
        this.dspName = dspName;
        this.weight = weight;
        this.images = images;
        this.icon = icon;
        this.expireAt = expireAt;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > expireAt;
    }

    public MMAdConfig getConfig() {
        return config;
    }

    public String getTitle() {
        return title;
    }

    public String getDspName() {
        return dspName;
    }

    public int getWeight() {
        return weight;
    }

    /** 1: opens a page; this SDK has no app downloads. */
    public int getInteractionType() {
        return 1;
    }

    public List<MMAdImage> getImageList() {
        return images;
    }

    public MMAdImage getIcon() {
        return icon;
    }

    public String getBrand() {
        return dspName;
    }

    public void registerView(Context context, ViewGroup adView, ViewGroup container, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams choicesParams,
                             FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked());
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
