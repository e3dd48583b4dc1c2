package com.wc.adloader;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.ihnd.ads.AdCacheManager;
import com.ihnd.ads.AdDeviceCheck;
import com.ihnd.ads.AdResult;
import com.ihnd.ads.AdSettings;
import com.ihnd.ads.AdShowListenerWrapper;
import com.ihnd.ads.AdTextUtils;
import com.ihnd.ads.BaseAdHandler;
import com.ihnd.ads.DisplayUtils;
import com.ihnd.ads.ErrorUtils;
import com.ihnd.ads.TemplateAdUtils;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

/**
 * Template ad handler.
 */
public class TemplateAdHandler extends BaseAdHandler {

    public final FeedAdManager adManager;
    public final Activity activity;
    public final int adSize;
    public final AdCallback callback;
    public final String slotId;
    public final int popupWidth;
    public final int popupHeight;

    public String positionId;
    public String adCode;
    public String adId;
    public int adType = -1;
    public boolean isLocal = false;
    public AdContainerView adView;


    public TemplateAdHandler(FeedAdManager adManager,
                      String slotId, Activity activity, int adSize,
                      AdCallback callback, String tag,
                      int popupWidth, int popupHeight) {
        this.adManager = adManager;
        this.activity = activity;
        this.adSize = adSize;
        this.callback = callback;
        this.slotId = tag;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.positionId = slotId;
    }

    @Override
    public void onTemplateAdLoadError(MMAdError error) {
        String errorCode = error != null ? error.externalErrorCode : "";
        FeedAdManager.notifyLoadError(adManager, callback, 3, errorCode);
        adManager.reportLoadEvent(activity, (String) defaultPositionId,
                AdTextUtils.getText(new byte[]{}, new byte[]{}), slotId, 3, ErrorUtils.format(error, ""));
        closeAd(true);
    }

    @Override
    public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
        boolean tmpAdShown = false;
        MMTemplateAd miAd = (ads != null && ads.size() > 0) ? ads.get(0) : null;
        if (miAd == null || (adManager.expireCheckEnabled && miAd.isExpired())) {
            FeedAdManager.notifyStatus(adManager, callback, 3);
            adManager.reportAdEvent(activity, (String) defaultPositionId, adCode, adId,
                    AdTextUtils.getText(new byte[]{}, new byte[]{}), slotId, 3, "");
            return;
        }
        positionId = (String) defaultPositionId;
        if (adManager.useConfigPositionId && miAd.getConfig() != null) {
            positionId = miAd.getConfig().adPositionId;
        }
        Object adInfo = TemplateAdUtils.extractInfo(miAd);
        if (adInfo != null) {
            adCode = TemplateAdUtils.getAdCode(adInfo);
            adId = TemplateAdUtils.getAdId(adInfo);
            adType = TemplateAdUtils.getAdType(adInfo);
            isLocal = AdDeviceCheck.checkLocal(activity, adId);
            if (adManager.isFeedEnabled() && adManager.shouldApplyAdInfo(91)) {
                FeedAdManager.applyAdInfo(adManager, adInfo);
            }
        }
        boolean templateLoaded = adManager.isSlotEnabled(91);
        if (templateLoaded) {
            int adFlag = AdDeviceCheck.deviceFlag;
            if (AdSettings.get().enabled && adManager.tryDisplay(activity, 91, positionId, adCode,
                    adId, AdTextUtils.normalizeWeight(miAd.getWeight()), adType, isLocal)) {
                tmpAdShown = true;
            }
        }
        boolean ecpmMet = false;
        if (!tmpAdShown && adManager.isFeedEnabled()) {
            FeedAdManager manager = adManager;
            ecpmMet = manager.checkFallback(manager.fallbackSlot, 91, true);
        }

        if (!tmpAdShown && !ecpmMet && adManager.isFeedEnabled()) {
            AdCacheManager cacheManager = AdCacheManager.Holder.INSTANCE;
            boolean shouldReportLoaded = !cacheManager.contains(adManager.cacheMap, positionId, 91);
            if (shouldReportLoaded) {
                cacheManager.store(adManager.cacheList, positionId, 91);
            }
        }
        adManager.popupWindow = new AdPopupWindow(activity, popupWidth, popupHeight);
        AdPopupWindow popupWindow = adManager.popupWindow;
        (popupWindow.adContainer = adView).setDragListener(popupWindow.dragListener);
        popupWindow.setContentView(popupWindow.adContainer);
        // No position set yet: place the popup near the right edge, a quarter down the screen
        if (popupWindow.positionX < 0 || popupWindow.positionY < 0) {
            Rect rect = new Rect();
            popupWindow.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int width = rect.width();
            int height = rect.height();
            DisplayMetrics metrics = new DisplayMetrics();
            popupWindow.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int screenWidth = width <= 0 ? metrics.widthPixels : width;
            popupWindow.positionY = (height <= 0 ? metrics.heightPixels : height) / 4;
            popupWindow.positionX = screenWidth - DisplayUtils.dpToPx(popupWindow.activity, 14.0F)
                    - DisplayUtils.dpToPx(popupWindow.activity, 65.0F);
        }
        popupWindow.showAtLocation(popupWindow.activity.getWindow().getDecorView(), 51,
                popupWindow.positionX, popupWindow.positionY);
        adManager.currentView = adView;
        adManager.currentAd = miAd;
        if (adManager.adLoadListener != null) {
            adManager.adLoadListener.onAdLoaded(positionId, adCode, adId, adType, isLocal);
        }
        final String adSource = miAd.getDspName() + AdTextUtils.getText(new byte[]{}, new byte[]{}) + miAd.getWeight();
        miAd.showAd(new AdShowListenerWrapper(new MMTemplateAd.TemplateAdInteractionListener() {
            public boolean clicked = false;
            public boolean shown = false;
            public boolean closeReported = false;
            public boolean dismissed = false;

            @Override
            public void onAdClicked() {
                FeedAdManager.notifyStatus(adManager, callback, 4);
                if (!clicked) {
                    clicked = true;
                    adManager.reportAdEvent(activity, positionId, adCode, adId,
                            AdTextUtils.getText(new byte[]{}, new byte[]{}), slotId, 4, adId);
                    if (!dismissed && adManager.isFeedEnabled()) {
                        if (adManager.showDelayMs > 2000) {
                            dismissed = true;
                            adManager.scheduleClose(activity, adManager.showDelayMs);
                        }
                    }
                    if (!closeReported && !isLocal && adManager.isFeedEnabled()) {
                        closeReported = true;
                        adManager.reportAdTimeout(activity, positionId,
                                AdTextUtils.getText(new byte[]{}, new byte[]{}), adId, adCode, slotId, 10000);
                    }
                }
                closeAd(false);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdDismissed() {
                FeedAdManager.notifyStatus(adManager, callback, 2);
                closeAd(true);
                adManager.lastDismissTime = SystemClock.elapsedRealtime();
            }


            @Override
            public void onAdRenderFailed() {
                FeedAdManager.notifyStatus(adManager, callback, 3);
                adManager.reportAdEvent(activity, positionId, adCode, adId,
                        AdTextUtils.getText(new byte[]{},new byte[]{}), slotId, 3, "");
                closeAd(true);
            }

            @Override
            public void onAdShow() {
                if (!shown) {
                    shown = true;
                    FeedAdManager.notifyStatus(adManager, callback, 1);
                    adManager.reportAdEvent(activity, positionId, adCode, adId,
                            AdTextUtils.getText(new byte[]{}, new byte[]{}), slotId, 1, adSource);
                }
                if (callback != null) {
                    callback.result(12);
                }
            }

            @Override
            public void onError(MMAdError error) {
                String errorCode = error != null ? error.externalErrorCode : "";
                FeedAdManager.notifyLoadError(adManager, callback, 3, errorCode);
                adManager.reportAdEvent(activity, positionId, adCode, adId,
                        AdTextUtils.getText(new byte[]{}, new byte[]{}), slotId, 3, ErrorUtils.format(error, ""));
                closeAd(true);
            }
        }));
    }

    @Override
    public void onAdResult(AdResult result) {
        List<MMTemplateAd> ads = result.ads;
        closeAd(true);
        boolean isFromTemplate = adManager.isSlotReady(91);
        boolean isFromCache = adManager.isCacheReady(91);
        int primarySlot = -1;
        int secondarySlot = -1;
        if (adManager.isFeedEnabled() && isFromCache) {
            primarySlot = 91;
        }
        if (adManager.isFeedEnabled() && isFromTemplate) {
            secondarySlot = 91;
        }
        FrameLayout templateContainer = result.container;
        View templateView = TemplateAdUtils.createAdView(templateContainer, templateContainer, Gravity.CENTER, primarySlot, secondarySlot);
        AdContainerView adWrapper = new AdContainerView(activity);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(adSize, adSize);
        adParams.gravity = Gravity.CENTER;
        adWrapper.addView(templateView, adParams);
        adView = adWrapper;
        onTemplateAdLoaded(ads);
    }


    public final void closeAd(boolean destroyLoader) {
        if (adView != null) {
            adManager.removeAdView(adView);
        }
        adManager.releaseLoader();
        if (destroyLoader) {
            adManager.onAdFinished();
        }
    }
}
