// Stand-in for the ad kit's template ad load handler: the SDK calls it with the request's position id set.
package com.ihnd.ads;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public abstract class BaseAdHandler {
    public Object defaultPositionId;

    public abstract void onTemplateAdLoadError(MMAdError error);

    public abstract void onTemplateAdLoaded(List<MMTemplateAd> ads);

    public abstract void onAdResult(AdResult result);
}
