// Stand-in for the ad kit's template load result: the ads and the container they render into.
package com.ihnd.ads;

import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class AdResult {
    public final List<MMTemplateAd> ads;
    public final FrameLayout container;

    public AdResult(List<MMTemplateAd> ads, FrameLayout container) {
        this.ads = ads;
        this.container = container;
    }
}
