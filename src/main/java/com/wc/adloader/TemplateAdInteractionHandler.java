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
    public boolean reported;
    public boolean longView;
    public final TemplateAdListener listener;
    public final String extraText;
    public final boolean localAd;
    public final boolean cachedAd;

    public TemplateAdInteractionHandler(
            TemplateAdListener l, String e, boolean lcl, boolean ch) {
        listener = l;
        extraText = e;
        localAd = lcl;
        cachedAd = ch;

        clicked = false;
        shown = false;
        reported = false;
        longView = false;
    }

    @Override
    public void onAdShow() {
        if (!shown) {
            shown = true;
            FeedAdManager
                    .postCallback(listener.manager,listener.callback,1);
            listener.manager.reportEvent(listener.activity,
                    listener.adPositionId,
                    listener.adSource,
                    listener.adCode,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}),
                    listener.adSourceId,
                    1, extraText);
            if (listener.manager.isEnabled() &&
                    (localAd || cachedAd) &&
                    !listener.manager.hasRule(
                        listener.manager.primaryRules,7,false) &&
                    !listener.manager.hasRule(
                        listener.manager.backupRules,7,false)
            ) {
                AdInfoExtractor.reportExposure(listener.adContainer,
                        localAd, cachedAd);
            }
        }
        AdCallback callback = listener.callback;
        if (callback != null)
            callback.result(12);
    }

    @Override
    public void onAdClicked() {
        FeedAdManager
                .postCallback(listener.manager,listener.callback,4);
        if (!clicked) {
            clicked = true;
            listener.manager.reportEvent(listener.activity,
                    listener.adPositionId,
                    listener.adSource,
                    listener.adCode,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}),
                    listener.adSourceId,
                    4, (listener.adShown
                            ? AdTextUtils.decode(new byte[]{}, new byte[]{}) : "") +
                            listener.adCode);

            if (!longView && listener.manager.isEnabled() &&
                    listener.manager.stayDuration > 2000) {
                longView = true;
                listener.manager.scheduleStayReport(listener.activity,
                        listener.manager.stayDuration);
            }

            if (!reported && !listener.isLocalAd &&
                    listener.manager.isEnabled()) {
                reported = true;
                listener.manager.scheduleClickReport(listener.activity,
                        listener.adPositionId,
                        AdTextUtils.decode(new byte[]{}, new byte[]{}),
                        listener.adCode,
                        listener.adSource, listener.adSourceId,
                        10000);
            }
        }

        if (!listener.manager.keepAfterClick) {
            listener.hideAdView(false);
        }
    }

    @Override
    public void onAdLoaded() { }

    @Override
    public void onAdRenderFailed() {
        FeedAdManager
                .postCallback(listener.manager,listener.callback, 3);
        listener.manager.reportEvent(listener.activity,
                listener.adPositionId,
                listener.adSource,
                listener.adCode,
                AdTextUtils.decode(new byte[]{}, new byte[]{}),
                listener.adSourceId, 3,
                "");
        listener.hideAdView(true);
    }

    @Override
    public void onError(MMAdError error) {
        String msg = error!= null ? error.externalErrorCode : "";
        FeedAdManager
                .postCallbackError(listener.manager,listener.callback, 3,msg);
        listener.manager.reportEvent(listener.activity,
                listener.adPositionId,
                listener.adSource,
                listener.adCode,
                AdTextUtils.decode(new byte[]{}, new byte[]{}),
                listener.adSourceId, 3,
                AdErrorUtils.describe(error, ""));
        listener.hideAdView(true);
    }

    @Override
    public void onAdDismissed() {
        FeedAdManager
                .postCallback(listener.manager,listener.callback,2);
        listener.hideAdView(true);
        listener.manager.lastDismissTime =
                SystemClock.elapsedRealtime();
    }
}
