// Stand-in for the ad network SDK's reward video ad (see LoadableAD).
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.LoadableAD;

public class RewardVideoAD extends LoadableAD {

    public RewardVideoAD(Context context, String posId, Listener listener) {
        super(posId, listener);
    }

    public void loadAD() {
        load();
    }
}
