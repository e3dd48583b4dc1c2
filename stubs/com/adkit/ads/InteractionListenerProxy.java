// Stand-in for the ad kit's listener proxy: it hands each interaction on to the given listener.
package com.adkit.ads;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public class InteractionListenerProxy implements MMFeedAd.FeedAdInteractionListener {
    private final MMFeedAd.FeedAdInteractionListener listener;

    public InteractionListenerProxy(MMFeedAd.FeedAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShown() {
        listener.onAdShown();
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();
    }
}
