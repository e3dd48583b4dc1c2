/*
 * Links the ad's show and click events to the game callback and the reports, taking the manager,
 * callback, activity and ad fields from the FeedAdLoadListener that built it. The shown and
 * clicked flags limit each report to one per handler, and replaceAd builds a fresh handler, so an
 * ad swapped in reports again.
 */
package com.wc.adloader;

import com.adkit.ads.AdTextUtils;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * A feed float ad's show and clicks: the callback 1 once it shows, 4 on each click, with reports.
 */
public class FeedAdInteractionHandler implements MMFeedAd.FeedAdInteractionListener {
    private final FeedAdLoadListener listener;
    private final String dspInfo;
    private final int interactionType;
    private boolean shown;
    private boolean clicked;

    public FeedAdInteractionHandler(FeedAdLoadListener listener, String dspInfo, int interactionType) {
        this.listener = listener;
        this.dspInfo = dspInfo;
        this.interactionType = interactionType;
    }

    @Override
    public void onAdShown() {
        if (!shown) {
            shown = true;
            FeedAdManager.postCallback(listener.manager, listener.callback, 1);
            listener.manager.reportEvent(listener.activity, listener.positionId, listener.adTitle,
                    listener.adSourceId, AdTextUtils.decode(new byte[]{}, new byte[]{}), listener.adCode, 1, dspInfo);
        }
    }

    @Override
    public void onAdClicked() {
        // The callback runs on every click, before the guard; only the first click is reported,
        // with the interaction type as text.
        FeedAdManager.postCallback(listener.manager, listener.callback, 4);
        if (!clicked) {
            clicked = true;
            listener.manager.reportEvent(listener.activity, listener.positionId, listener.adTitle,
                    listener.adSourceId, AdTextUtils.decode(new byte[]{}, new byte[]{}), listener.adCode, 4,
                    String.valueOf(interactionType));
        }
    }

}
