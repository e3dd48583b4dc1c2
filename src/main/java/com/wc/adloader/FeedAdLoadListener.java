/*
 * Turns the feed ad network's load result into a floating ad window. A failure, an empty list or
 * an expired ad posts callback 3 and a report. Otherwise it reads the ad's info and then either
 * hands the ad to the window already showing through manager.replaceAd, or dismisses the old
 * window and builds a FeedAdView with an image, a label and a close button, registers it with the
 * ad, and shows a new AdPopupWindow. The shared state lives on FeedAdManager, and the close and
 * interaction handlers built here read this listener's public fields.
 */
package com.wc.adloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.adkit.ads.AdDeviceCheck;
import com.adkit.ads.AdErrorUtils;
import com.adkit.ads.AdImageLoader;
import com.adkit.ads.AdInfoExtractor;
import com.adkit.ads.AdPlacementConfig;
import com.adkit.ads.AdPolicyCheck;
import com.adkit.ads.AdSettings;
import com.adkit.ads.AdTextUtils;
import com.adkit.ads.BaseFeedAdListener;
import com.adkit.ads.DefaultVideoListener;
import com.adkit.ads.InteractionListenerProxy;
import com.adkit.ads.ScreenUtils;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoadListener extends BaseFeedAdListener {
    public final FeedAdManager manager;
    public final AdCallback callback;
    public final Activity activity;
    public final String adCode;
    public final int adType;
    public final int popupWidth;
    public final int popupHeight;
    /**
     * Starts as the caller's id; onFeedAdLoaded overwrites it with the inherited adUnitId or, when
     * useConfigPositionId is set, with the ad config's position id.
     */
    public String positionId;
    public String adTitle;
    public String adSourceId;
    /**
     * -1 and false remain when AdInfoExtractor finds no info for the ad.
     */
    public int price = -1;
    public boolean appInstalled = false;

    public FeedAdLoadListener(
            FeedAdManager manager, String positionId, AdCallback callback, Activity activity,
            String adCode, int adType, int popupWidth, int popupHeight) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.adCode = adCode;
        this.adType = adType;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.positionId = positionId;
    }

    /**
     * A failure posts callback 3 and logs the error with the inherited adUnitId; no window is
     * touched, so an ad already showing stays.
     */
    @Override public void onFeedAdLoadError(MMAdError error) {
        FeedAdManager.postCallback(manager, callback, 3);
        manager.reportLoadError(activity, (String) adUnitId,
                AdTextUtils.decode(new byte[]{}, new byte[]{}), adCode,
                3, AdErrorUtils.describe(error, ""));
    }

    @Override public void onFeedAdLoaded(List<MMFeedAd> list) {
        // Only the first ad is used; a null or empty list is handled like a failure, with callback
        // 3 and a type 3 report.
        MMFeedAd ad = list != null && list.size() > 0 ?
                list.get(0) : null;
        if (ad == null) {
            FeedAdManager.postCallback(manager, callback, 3);
            manager.reportEvent(activity, (String) adUnitId, adTitle, adSourceId,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}), adCode, 3,"");
            return;
        }

        // Expiry is checked only when the manager's checkExpired flag is on; an expired ad ends
        // the same way as an empty list.
        if (manager.checkExpired && ad.isExpired()) { //过期广告
            FeedAdManager.postCallback(manager, callback, 3);
            manager.reportEvent(activity, (String) adUnitId, adTitle, adSourceId,
                    AdTextUtils.decode(new byte[]{}, new byte[]{}), adCode, 3,"");
            return;
        }

        positionId = (String) adUnitId;
        if (manager.useConfigPositionId && ad.getConfig() != null) {
            positionId = ad.getConfig().adPositionId;
        }
        // A null result leaves the title, source id, price and installed state at their defaults;
        // the title then falls back to the ad's own title below.
        Object adInfo = AdInfoExtractor.extract(ad);
        if (adInfo != null) {
            adTitle = AdInfoExtractor.getTitle(adInfo);
            adSourceId = AdInfoExtractor.getSourceId(adInfo);
            price = AdInfoExtractor.getPrice(adInfo);
            appInstalled = AdDeviceCheck.isAppInstalled(activity, adSourceId);

            // Collection for slot 9 needs both the global enabled flag and slot 9 in collectSlots,
            // and it only writes to the log.
            if (manager.isEnabled() && manager.isCollectEnabled(9)) {
                FeedAdManager.collectAdData(manager, adInfo);
            }
        }
        String dspInfo = ad.getDspName() + AdTextUtils.decode(new byte[]{},
                new byte[]{}) + ad.getWeight();
        int interactionType = ad.getInteractionType();
        if (TextUtils.isEmpty(adTitle)) adTitle = ad.getTitle();

        // Replace path: slot 9 must be in replaceSlots, AdSettings must be enabled, and
        // shouldReplace must be true, which needs a window showing. The new ad then goes into the
        // current view, a type 3 report carries the installed state, and no new window or callback
        // is made.
        if (manager.isReplaceEnabled(9)) {
            if (AdSettings.getInstance().enabled &&
                    manager.shouldReplace(activity, 9,
                    positionId, adTitle, adSourceId,
                    AdTextUtils.formatWeight(ad.getWeight()), price, appInstalled)) {
                if (manager.popupWindow != null) {
                    manager.replaceAd(activity, (String) adUnitId, callback, adCode, ad);
                    manager.reportEvent(activity, positionId, adTitle, adSourceId,
                            AdTextUtils.decode(new byte[]{}, new byte[]{}), adCode,
                            3, AdTextUtils.decode(new byte[]{}, new byte[]{}) + appInstalled);
                    return;
                }
            }
        }

        // Reuse path: with the manager enabled and reuseEnabled set, the showing window takes the
        // new ad unless the placement's current key reports complete progress.
        if (manager.isEnabled() && manager.reuseEnabled) {
            AdPlacementConfig config = FeedAdManager.Holder.INSTANCE.placementConfig;
            boolean complete = false;
            if (!TextUtils.isEmpty(config.configId)
                    && config.progressMap.containsKey(config.currentKey)) {
                int progress = config.progressMap.get(config.currentKey).intValue();
                // Example: progress 100 counts as complete at once, and any other value is left to
                // config.isComplete. A missing configId or key leaves complete false, so reuse
                // happens.
                complete = progress == 100 || config.isComplete(progress);
            }
            // an existing popup takes over the new ad
            if (!complete && manager.popupWindow != null && manager.currentAd != null) {
                manager.replaceAd(activity, (String) adUnitId,
                        callback, adCode, ad);
                return;
            }
        }

        // Before a new window is built, the old one is dismissed and the manager's ad fields are
        // cleared, so only one float window exists and the close and replace paths never see the
        // old view.
        manager.dismissPopup();
        manager.resetState();
        FeedAdView adView = new FeedAdView(activity);
        adView.ad = ad;
        adView.closeListener = new AdViewCloseClickListener(this);
        adView.interactionListener = new InteractionListenerProxy(new FeedAdInteractionHandler(this,
                dspInfo, interactionType));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adView.setLayoutParams(params);
        Context context = adView.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        adView.addView(layout, layoutParams);

        // image size is kept between 60 and 150
        int sizeDp = AdTextUtils.imageSizeDp;
        // Example: imageSizeDp 40 becomes 60, 200 becomes 150 and 100 stays 100; the result is
        // then turned into pixels.
        if (sizeDp <= 60) {
            sizeDp = 60;
        } else if (sizeDp >= 150) {
            sizeDp = 150;
        }
        int size = adView.dpToPx(sizeDp);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
        imageParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (adView.ad.getImageList() != null && adView.ad.getImageList().size() > 0) {
            MMAdImage image = (MMAdImage) adView.ad.getImageList().get(0);
            AdImageLoader.with(context).load(imageView, image.getUrl());
            // The width follows the first image's aspect ratio at the fixed height. For example, a
            // size of 300 px with a 1280x720 image gives 533 px, and a missing dimension uses 1.5,
            // giving 450 px.
            imageParams.width = (int) (size * (image.getWidth() > 0 && image.getHeight() > 0
                    ? image.getWidth() * 1.0F / image.getHeight() : 1.5F));
            imageParams.height = size;
        } else {
            // Without images, the icon is loaded into the square size-by-size view when its URL is
            // not empty.
            MMAdImage icon = adView.ad.getIcon();
            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                AdImageLoader.with(context).load(imageView, icon.getUrl());
            }
        }
        adView.ad.getBrand();

        TextView labelView = new TextView(context);
        labelView.setTextSize(8.0F);
        labelView.setTextColor(Color.WHITE);
        labelView.setSingleLine(true);
        labelView.setText(AdTextUtils.decode(new byte[]{}, new byte[]{}));
        labelView.setBackgroundColor(Color.argb(80, 0, 0, 0));
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        labelParams.rightMargin = adView.dpToPx(3.0F);
        labelParams.bottomMargin = adView.dpToPx(1.0F);
        labelView.setLayoutParams(labelParams);
        adView.addView(labelView);

        // The whole adView is passed as both the click view and the creative view, so a tap
        // anywhere on it that is not taken as a drag counts as an ad click.
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        ArrayList<View> creativeViews = new ArrayList<>();
        creativeViews.add(adView);
        FrameLayout.LayoutParams choicesParams = new FrameLayout.LayoutParams(0, 0);
        // Registration hooks the proxy into the ad, which is how onAdShown and onAdClicked reach
        // FeedAdInteractionHandler.
        adView.ad.registerView(context, adView, layout, clickViews, creativeViews,
                choicesParams, adView.interactionListener, new DefaultVideoListener());

        FeedAdManager instance = FeedAdManager.Holder.INSTANCE;
        // Compact mode without largeCloseButton draws an 11 dp button with 3 dp padding and wires
        // its click only when the manager is disabled or slot 9 is not in closeBlockedSlots;
        // otherwise the button is drawn but does nothing.
        if (AdPolicyCheck.isCompactMode() && !instance.largeCloseButton) {
            int padding = adView.dpToPx(3.0F);
            int closeSize = adView.dpToPx(11.0F);
            View closeView = new AdCloseButton(adView.getContext());
            closeView.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            closeParams.topMargin = closeParams.rightMargin = adView.dpToPx(5.0F);
            closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            if (adView.closeListener == null) {
                adView.closeListener = new AdCloseListener(adView);
            }
            if (!instance.isEnabled() || !instance.isCloseBlocked(9)) {
                closeView.setOnClickListener(adView.closeListener);
            }
            adView.addView(closeView, closeParams);
        } else {
            // Otherwise the button is 16 dp with 4 dp padding, and its click is always wired.
            int padding = adView.dpToPx(4.0F);
            int closeSize = adView.dpToPx(16.0F);
            View closeView = new AdCloseButton(adView.getContext());
            closeView.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            closeParams.topMargin = closeParams.rightMargin = adView.dpToPx(5.0F);
            closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            if (adView.closeListener == null) {
                adView.closeListener = new AdCloseListener(adView);
            }
            closeView.setOnClickListener(adView.closeListener);
            adView.addView(closeView, closeParams);
        }

        // currentAd and popupWindow are set on the shared manager here and currentAdView after
        // showing; replaceAd needs all three to swap a later ad into this view.
        manager.currentAd = ad;
        manager.popupWindow =
                new AdPopupWindow(activity, popupWidth, popupHeight);
        AdPopupWindow popup = manager.popupWindow;
        popup.adView = adView;
        adView.setDragListener(popup.dragListener);
        popup.setContentView(popup.adView);
        // no position yet: place it near the right edge, a quarter down the visible frame
        if (popup.posX < 0 || popup.posY < 0) {
            Rect rect = new Rect();
            popup.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int width = rect.width();
            int height = rect.height();
            DisplayMetrics metrics = new DisplayMetrics();
            popup.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // When the visible frame is empty, the display's real pixel size is used instead.
            int frameWidth = width <= 0 ? metrics.widthPixels : width;
            popup.posY = (height <= 0 ? metrics.heightPixels : height) / 4;
            popup.posX = frameWidth - ScreenUtils.dpToPx(popup.activity, 14.0F)
                    - ScreenUtils.dpToPx(popup.activity, 65.0F);
        }
        // TOP|LEFT gravity makes posX and posY offsets from the decor view's top-left corner,
        // matching the values the drag listener updates.
        popup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                popup.posX, popup.posY);
        manager.currentAdView = adView;
    }
}
