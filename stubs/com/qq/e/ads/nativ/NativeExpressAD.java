// Stand-in for the ad network SDK's native express ad (see LoadableAD).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.LoadableAD;
import com.qq.e.ads.cfg.VideoOption;

public class NativeExpressAD extends LoadableAD {
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize size, String posId, Listener listener) {
        super(posId, listener);
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD(int count) {
        load();
    }
}
