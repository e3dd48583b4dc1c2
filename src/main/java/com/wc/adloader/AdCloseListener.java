package com.wc.adloader;

import android.view.View;

/**
 * Closes the float ad that shows the given view.
 */
public class AdCloseListener implements View.OnClickListener {
    private final FeedAdView adView;

    public AdCloseListener(FeedAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        FeedAdManager.Holder.INSTANCE.removeAdView(adView);
    }
}
