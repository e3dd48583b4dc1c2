// Stand-in for the ad network SDK's interstitial ad (see LoadableAD).
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.LoadableAD;

public class UnifiedInterstitialAD extends LoadableAD {

    public UnifiedInterstitialAD(Activity activity, String posId, Listener listener) {
        super(posId, listener);
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }
}
