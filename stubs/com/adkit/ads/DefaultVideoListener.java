// Stand-in for the ad kit's video listener: it ignores video events.
package com.adkit.ads;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public class DefaultVideoListener implements MMFeedAd.FeedAdVideoListener {

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoCompleted() {
    }
}
