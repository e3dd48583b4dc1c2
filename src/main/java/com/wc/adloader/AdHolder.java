package com.wc.adloader;

import com.qq.e.ads.LoadableAD;

/**
 * An ad being loaded for a position id: the listener that its ad is built with, which turns the ad
 * network's loaded or failed into the calls of its own listener.
 */
public abstract class AdHolder<A, H extends AdHolder<A, H>> implements LoadableAD.Listener {
    public String posId;
    public LoadListener<H> listener;
    public A ad;

    public interface LoadListener<H> {
        void onError(int code, String msg);

        void onAdLoaded(String posId, H holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onADLoad() {
        listener.onAdLoaded(posId, (H) this);
    }

    @Override
    public void onNoAD(int code, String msg) {
        listener.onError(code, msg);
    }
}
