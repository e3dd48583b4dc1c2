// Stand-in for the ad network SDK's splash ad (see LoadableAD).
package com.qq.e.ads.splash;

import android.content.Context;

import com.qq.e.ads.LoadableAD;

public class SplashAD extends LoadableAD {

    public SplashAD(Context context, String posId, Listener listener) {
        super(posId, listener);
    }

    public void fetchAdOnly() {
        load();
    }
}
