// Stand-in for the ad network SDK's native unified ad (see LoadableAD).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.LoadableAD;

public class NativeUnifiedAD extends LoadableAD {
    private int minVideoDuration;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, Listener listener) {
        super(posId, listener);
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    /**
     * count is ignored here; the real SDK requests up to count ads.
     */
    public void loadData(int count) {
        load();
    }
}
