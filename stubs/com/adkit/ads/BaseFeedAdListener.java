// Stand-in for the ad kit's feed ad load listener: the SDK calls it with the request's ad unit id set.
package com.adkit.ads;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

public abstract class BaseFeedAdListener {
    public Object adUnitId;

    public abstract void onFeedAdLoadError(MMAdError error);

    public abstract void onFeedAdLoaded(List<MMFeedAd> ads);
}
