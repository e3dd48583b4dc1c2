/*
 * Turns the mediation SDK's template-ad events into app callbacks and reports through the
 * TemplateAdHandler given at construction, which supplies the manager, callback, activity, ad
 * identifiers and view. Each event posts a numeric code through FeedAdManager: 1 for show, 4 for
 * click, 3 for render failure or error, and 2 for dismiss. Per-instance flags let show and click
 * reporting run only once each, even if the SDK repeats those events. Failure, error and dismiss
 * close the ad with true, while a click closes it with false unless the manager keeps it.
 */
package com.wc.adloader;

import android.os.SystemClock;

import com.android.gs.mi.AdCallback;
import com.adkit.ads.AdErrorUtils;
import com.adkit.ads.AdInfoExtractor;
import com.adkit.ads.AdTextUtils;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class TemplateAdInteractionHandler implements
        MMTemplateAd.TemplateAdInteractionListener {
    public boolean clicked;  //用来处理重复点击
    public boolean shown;    //用来处理重复显示
    /**
     * Set when the delayed click report is scheduled, so it is scheduled at most once per handler.
     */
    public boolean reported;
    /**
     * Set when the stay report is scheduled, so a later click cannot schedule it again.
     */
    public boolean longView;
    public final TemplateAdHandler listener;
    public final String extraText;
    public final boolean localAd;
    public final boolean cachedAd;

    public TemplateAdInteractionHandler(
            TemplateAdHandler listener, String extraText, boolean localAd, boolean cachedAd) {
        this.listener = listener;
        this.extraText = extraText;
        this.localAd = localAd;
        this.cachedAd = cachedAd;

        clicked = false;
        shown = false;
        reported = false;
        longView = false;
    }

    @Override
    public void onAdShow() {
        // The show code, event report and exposure check run only on the first onAdShow.
        if (!shown) {
            shown = true;
            FeedAdManager
                    .postCallback(listener.adManager,listener.callback,1);
            listener.adManager.reportEvent(listener.activity,
                    listener.positionId,
                    listener.adTitle,
                    listener.adSourceId,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}),
                    listener.adCode,
                    1, extraText);
            // Exposure is reported only when the manager is enabled, the ad is local or cached,
            // and neither the primary nor the backup rule list matches rule 7.
            if (listener.adManager.isEnabled() &&
                    (localAd || cachedAd) &&
                    !listener.adManager.hasRule(
                        listener.adManager.primaryRules,7,false) &&
                    !listener.adManager.hasRule(
                        listener.adManager.backupRules,7,false)
            ) {
                AdInfoExtractor.reportExposure(listener.adView,
                        localAd, cachedAd);
            }
        }
        // Unlike the block above, result 12 goes to the callback on every show, if a callback is
        // set.
        AdCallback callback = listener.callback;
        if (callback != null)
            callback.result(12);
    }

    @Override
    public void onAdClicked() {
        // The click code is posted on every click, before the duplicate check.
        FeedAdManager
                .postCallback(listener.adManager,listener.callback,4);
        if (!clicked) {
            clicked = true;
            listener.adManager.reportEvent(listener.activity,
                    listener.positionId,
                    listener.adTitle,
                    listener.adSourceId,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}),
                    listener.adCode,
                    4, (listener.adShown
                            ? AdTextUtils.decode(new byte[]{}, new byte[]{}) : "") +
                            listener.adSourceId);

            // The threshold is strict: a stayDuration of 2000 schedules nothing, while 2001 does.
            if (!longView && listener.adManager.isEnabled() &&
                    listener.adManager.stayDuration > 2000) {
                longView = true;
                listener.adManager.scheduleStayReport(listener.activity,
                        listener.adManager.stayDuration);
            }

            // The delayed click report, with 10000 as its last argument, is only scheduled while
            // the app is not installed.
            if (!reported && !listener.appInstalled &&
                    listener.adManager.isEnabled()) {
                reported = true;
                listener.adManager.scheduleClickReport(listener.activity,
                        listener.positionId,
                        AdTextUtils.decode(new byte[]{}, new byte[]{}),
                        listener.adSourceId,
                        listener.adTitle, listener.adCode,
                        10000);
            }
        }

        // Repeated clicks still reach this check, so each click closes the ad unless
        // keepAfterClick is set.
        if (!listener.adManager.keepAfterClick) {
            listener.closeAd(false);
        }
    }

    @Override
    public void onAdLoaded() { }

    @Override
    public void onAdRenderFailed() {
        FeedAdManager
                .postCallback(listener.adManager,listener.callback, 3);
        listener.adManager.reportEvent(listener.activity,
                listener.positionId,
                listener.adTitle,
                listener.adSourceId,
                AdTextUtils.decode(new byte[]{}, new byte[]{}),
                listener.adCode, 3,
                "");
        listener.closeAd(true);
    }

    @Override
    public void onError(MMAdError error) {
        // A null error gives an empty message, and describe receives "" as its fallback.
        String msg = error!= null ? error.externalErrorCode : "";
        FeedAdManager
                .postCallbackError(listener.adManager,listener.callback, 3,msg);
        listener.adManager.reportEvent(listener.activity,
                listener.positionId,
                listener.adTitle,
                listener.adSourceId,
                AdTextUtils.decode(new byte[]{}, new byte[]{}),
                listener.adCode, 3,
                AdErrorUtils.describe(error, ""));
        listener.closeAd(true);
    }

    @Override
    public void onAdDismissed() {
        FeedAdManager
                .postCallback(listener.adManager,listener.callback,2);
        listener.closeAd(true);
        // The dismiss time is stamped after closeAd returns.
        listener.adManager.lastDismissTime =
                SystemClock.elapsedRealtime();
    }
}
