/*
 * Shows a loaded template ad in a draggable popup window and starts its display. onAdResult first
 * closes any earlier ad and wraps the result's container in a square FeedAdView stored in adView.
 * It then passes the ads to onTemplateAdLoaded, which reports and returns when there is no usable
 * ad. Otherwise it reads the ad's title, source and price, decides replacement and caching, places
 * and shows the popup, publishes the ad on the shared FeedAdManager and calls showAd. Load errors
 * are reported through the manager, and the ad is then closed.
 */
package com.wc.adloader;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.ihnd.ads.AdCacheManager;
import com.adkit.ads.AdDeviceCheck;
import com.ihnd.ads.AdResult;
import com.adkit.ads.AdSettings;
import com.ihnd.ads.AdShowListenerWrapper;
import com.adkit.ads.AdTextUtils;
import com.ihnd.ads.BaseAdHandler;
import com.adkit.ads.ScreenUtils;
import com.adkit.ads.AdErrorUtils;
import com.adkit.ads.AdInfoExtractor;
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
    public final String adCode;
    public final int popupWidth;
    public final int popupHeight;

    /**
     * Starts as the constructor value and is overwritten on each successful load with the default
     * or configured position id.
     */
    public String positionId;
    public String adTitle;
    public String adSourceId;
    /**
     * Stays -1 until price data is extracted; when no ad info is found it keeps its previous
     * value.
     */
    public int price = -1;
    public boolean appInstalled = false;
    /**
     * True only when the replacement check accepted the load, and assigned only after the popup is
     * shown.
     */
    public boolean adShown = false;
    /**
     * Assigned by onAdResult, then read by onTemplateAdLoaded and closeAd.
     */
    public FeedAdView adView;


    public TemplateAdHandler(FeedAdManager adManager,
                      String positionId, Activity activity, int adSize,
                      AdCallback callback, String adCode,
                      int popupWidth, int popupHeight) {
        this.adManager = adManager;
        this.activity = activity;
        this.adSize = adSize;
        this.callback = callback;
        this.adCode = adCode;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.positionId = positionId;
    }

    @Override
    public void onTemplateAdLoadError(MMAdError error) {
        // A null error still gets reported, with an empty code and status 3.
        String errorCode = error != null ? error.externalErrorCode : "";
        FeedAdManager.postCallbackError(adManager, callback, 3, errorCode);
        adManager.reportLoadError(activity, (String) defaultPositionId,
                AdTextUtils.decode(new byte[]{}, new byte[]{}), adCode, 3, AdErrorUtils.describe(error, ""));
        // Passing true also makes the manager run onAdFinished after releasing the loader.
        closeAd(true);
    }

    @Override
    public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
        boolean tmpAdShown = false;
        // Only the first ad is used; a null or empty list leads to the report-and-return branch.
        MMTemplateAd miAd = (ads != null && ads.size() > 0) ? ads.get(0) : null;
        // Expiry is checked only when the manager's checkExpired flag is on.
        if (miAd == null || (adManager.checkExpired && miAd.isExpired())) {
            FeedAdManager.postCallback(adManager, callback, 3);
            adManager.reportEvent(activity, (String) defaultPositionId, adTitle, adSourceId,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}), adCode, 3, "");
            return;
        }
        positionId = (String) defaultPositionId;
        // The configured id is used only when the flag is on and the ad has a config, otherwise
        // the default stays.
        if (adManager.useConfigPositionId && miAd.getConfig() != null) {
            positionId = miAd.getConfig().adPositionId;
        }
        Object adInfo = AdInfoExtractor.extract(miAd);
        // Without extracted info, title, source, price and install state keep their earlier
        // values.
        if (adInfo != null) {
            adTitle = AdInfoExtractor.getTitle(adInfo);
            adSourceId = AdInfoExtractor.getSourceId(adInfo);
            price = AdInfoExtractor.getPrice(adInfo);
            appInstalled = AdDeviceCheck.isAppInstalled(activity, adSourceId);
            if (adManager.isEnabled() && adManager.isCollectEnabled(91)) {
                FeedAdManager.collectAdData(adManager, adInfo);
            }
        }
        if (adManager.isReplaceEnabled(91)) {
            if (AdSettings.getInstance().enabled && adManager.shouldReplace(activity, 91, positionId, adTitle,
                    adSourceId, AdTextUtils.formatWeight(miAd.getWeight()), price, appInstalled)) {
                tmpAdShown = true;
            }
        }
        boolean ecpmMet = false;
        // The ecpm rule is queried only when no replacement happened and the manager is enabled.
        if (!tmpAdShown && adManager.isEnabled()) {
            ecpmMet = adManager.hasRule(adManager.fallbackSlot, 91, true);
        }

        if (!tmpAdShown && !ecpmMet && adManager.isEnabled()) {
            AdCacheManager cacheManager = AdCacheManager.Holder.INSTANCE;
            // Storing happens only when cacheMap lacks this position for slot 91, so repeated
            // loads of one position are not stored again.
            boolean shouldReportLoaded = !cacheManager.contains(adManager.cacheMap, positionId, 91);
            if (shouldReportLoaded) {
                cacheManager.store(adManager.cacheList, positionId, 91);
            }
        }
        adManager.popupWindow = new AdPopupWindow(activity, popupWidth, popupHeight);
        AdPopupWindow popupWindow = adManager.popupWindow;
        // Relies on adView already being set, which onAdResult does before calling this method.
        popupWindow.adView = adView;
        adView.setDragListener(popupWindow.dragListener);
        popupWindow.setContentView(popupWindow.adView);
        // No position set yet: place the popup near the right edge, a quarter down the screen
        if (popupWindow.posX < 0 || popupWindow.posY < 0) {
            Rect rect = new Rect();
            popupWindow.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int width = rect.width();
            int height = rect.height();
            DisplayMetrics metrics = new DisplayMetrics();
            popupWindow.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // A zero-sized visible frame falls back to real display metrics. For example, a
            // 1080x2000 frame gives posY 500, and if dpToPx returns 42 and 195, posX is 843.
            int screenWidth = width <= 0 ? metrics.widthPixels : width;
            popupWindow.posY = (height <= 0 ? metrics.heightPixels : height) / 4;
            popupWindow.posX = screenWidth - ScreenUtils.dpToPx(popupWindow.activity, 14.0F)
                    - ScreenUtils.dpToPx(popupWindow.activity, 65.0F);
        }
        popupWindow.showAtLocation(popupWindow.activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                popupWindow.posX, popupWindow.posY);
        // Assigned only after the popup is on screen, so adShown is never set when an earlier step
        // fails.
        adShown = tmpAdShown;
        adManager.currentAdView = adView;
        adManager.currentAd = miAd;
        if (adManager.adLoadListener != null) {
            adManager.adLoadListener.onAdLoaded(positionId, adTitle, adSourceId, price, appInstalled);
        }
        final String adSource = miAd.getDspName() + AdTextUtils.decode(new byte[]{}, new byte[]{}) + miAd.getWeight();
        // The interaction handler gets this handler, the source label, the install flag and the
        // cache readiness at show time.
        miAd.showAd(new AdShowListenerWrapper(new TemplateAdInteractionHandler(this, adSource, appInstalled,
                adManager.isCacheReady(91))));
    }

    @Override
    public void onAdResult(AdResult result) {
        List<MMTemplateAd> ads = result.ads;
        // Removes the previous view and releases the old loader before a new view replaces adView.
        closeAd(true);
        boolean isFromTemplate = adManager.isSlotReady(91);
        boolean isFromCache = adManager.isCacheReady(91);
        int primarySlot = -1;
        int secondarySlot = -1;
        // Slot 91 is passed only when the manager is enabled and the matching readiness holds;
        // otherwise -1 is passed.
        if (adManager.isEnabled() && isFromCache) {
            primarySlot = 91;
        }
        if (adManager.isEnabled() && isFromTemplate) {
            secondarySlot = 91;
        }
        FrameLayout templateContainer = result.container;
        View templateView = TemplateAdUtils.createAdView(templateContainer, templateContainer, Gravity.CENTER, primarySlot, secondarySlot);
        FeedAdView adWrapper = new FeedAdView(activity);
        // The template is centred in a square of adSize by adSize pixels.
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(adSize, adSize);
        adParams.gravity = Gravity.CENTER;
        adWrapper.addView(templateView, adParams);
        adView = adWrapper;
        onTemplateAdLoaded(ads);
    }


    /**
     * Removes the current view if there is one and always releases the loader. onAdFinished runs
     * only when destroyLoader is true, and adView itself is not cleared.
     */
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
