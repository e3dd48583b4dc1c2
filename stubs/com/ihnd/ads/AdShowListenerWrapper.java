// Stand-in for the ad kit's listener wrapper: it hands each template ad event on to the given listener.
package com.ihnd.ads;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class AdShowListenerWrapper implements MMTemplateAd.TemplateAdInteractionListener {
    private final MMTemplateAd.TemplateAdInteractionListener listener;

    public AdShowListenerWrapper(MMTemplateAd.TemplateAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override public void onAdShow() { listener.onAdShow(); }

    @Override public void onAdClicked() { listener.onAdClicked(); }

    @Override public void onAdLoaded() { listener.onAdLoaded(); }

    @Override public void onAdDismissed() { listener.onAdDismissed(); }

    @Override public void onAdRenderFailed() { listener.onAdRenderFailed(); }

    @Override public void onError(MMAdError error) { listener.onError(error); }
}
