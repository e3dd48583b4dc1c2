/*
 * Binds AdHolder to RewardVideoAD; Listener receives this holder type on a successful load.
 */
package com.wc.adloader;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class RewardVideoAdHolder extends AdHolder<RewardVideoAD, RewardVideoAdHolder> {

    public interface Listener extends LoadListener<RewardVideoAdHolder> {
    }
}
