/*
 * Keeps one shared float-ad state, reached through Holder.INSTANCE. FeedAdLoadListener writes
 * popupWindow, currentAd and currentAdView and reads the flags and slot sets; replaceAd swaps a
 * new ad into the shown view, and dismissPopup with resetState clears it. Callbacks reach the main
 * thread through one handler, and reports only write to the log.
 */
package com.wc.adloader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.adkit.ads.AdPlacementConfig;
import com.adkit.ads.DefaultVideoListener;
import com.adkit.ads.InteractionListenerProxy;
import com.android.gs.mi.AdCallback;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The float ad's state and policy: the window that shows it, the flags and slot rules that steer it,
 * and its reports (to the log). Callbacks run on the main looper.
 */
public class FeedAdManager {
    public static final String TAG = "FeedAdManager";

    /**
     * The nested holder creates the instance on first use of Holder, through class initialisation.
     */
    public static class Holder {
        public static final FeedAdManager INSTANCE = new FeedAdManager();
    }

    public interface AdLoadListener {
        void onAdLoaded(String positionId, String title, String sourceId, int price, boolean installed);
    }

    /**
     * Bound to the main looper, so posted callbacks and delayed reports run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public final AdPlacementConfig placementConfig = new AdPlacementConfig();
    public AdPopupWindow popupWindow;
    public Object currentAd;
    public FeedAdView currentAdView;
    public AdLoadListener adLoadListener;

    public boolean enabled;
    public boolean checkExpired;
    public boolean useConfigPositionId;
    public boolean reuseEnabled;
    public boolean largeCloseButton;
    public boolean keepAfterClick;

    /** Slot rules; null: no rule is set. */
    public Set<Integer> primaryRules;
    public Set<Integer> backupRules;
    public Set<Integer> fallbackSlot;
    /** Slots whose policy is on. */
    public final Set<Integer> collectSlots = new HashSet<>();
    public final Set<Integer> replaceSlots = new HashSet<>();
    public final Set<Integer> closeBlockedSlots = new HashSet<>();
    public final Set<Integer> readySlots = new HashSet<>();
    public final Set<Integer> cachedSlots = new HashSet<>();

    public long lastDismissTime;
    /** How long a clicked ad counts as viewed, in ms. */
    public long stayDuration;
    public final Map<String, Integer> cacheMap = new HashMap<>();
    public final List<String> cacheList = new ArrayList<>();

    /**
     * A null callback is dropped. On the main thread the result runs at once and elsewhere it is
     * posted, so callers on any thread get it on the main thread.
     */
    public static void postCallback(FeedAdManager manager, AdCallback callback, int type) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.result(type);
        } else {
            handler.post(() -> callback.result(type));
        }
    }

    public static void postCallbackError(FeedAdManager manager, AdCallback callback, int type, String msg) {
        Log.d(TAG, "error " + msg);
        postCallback(manager, callback, type);
    }

    public static void collectAdData(FeedAdManager manager, Object info) {
        Log.d(TAG, "collect " + info);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCollectEnabled(int slot) {
        return collectSlots.contains(slot);
    }

    public boolean isReplaceEnabled(int slot) {
        return replaceSlots.contains(slot);
    }

    public boolean isCloseBlocked(int slot) {
        return closeBlockedSlots.contains(slot);
    }

    public boolean isSlotReady(int slot) {
        return readySlots.contains(slot);
    }

    public boolean isCacheReady(int slot) {
        return cachedSlots.contains(slot);
    }

    /**
     * A null rule set yields whenUnset, e.g. hasRule(null, 9, true) is true; otherwise the answer
     * is plain membership.
     */
    public boolean hasRule(Set<Integer> rules, int slot, boolean whenUnset) {
        return rules == null ? whenUnset : rules.contains(slot);
    }

    /** Whether a new ad should take the place of the one on screen. */
    public boolean shouldReplace(Activity activity, int slot, String positionId, String title, String sourceId,
                                 String weight, int price, boolean installed) {
        // The answer depends only on the window existing and showing; e.g. after dismissPopup it
        // is false.
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Puts a new feed ad into the float window that shows now. */
    public void replaceAd(Activity activity, String adUnitId, AdCallback callback, String adCode, MMFeedAd ad) {
        // Needs currentAdView and popupWindow to be set, as they are once the load listener shows
        // a window. A new load listener with slot 9 and the window's current size gives the
        // handler fresh report fields.
        FeedAdView view = currentAdView;
        FeedAdLoadListener listener = new FeedAdLoadListener(this, adUnitId, callback, activity, adCode, 9,
                popupWindow.getWidth(), popupWindow.getHeight());
        currentAd = ad;
        view.ad = ad;
        view.interactionListener = new InteractionListenerProxy(new FeedAdInteractionHandler(listener,
                ad.getDspName() + ad.getWeight(), ad.getInteractionType()));
        ArrayList<View> views = new ArrayList<>();
        views.add(view);
        // The whole view acts as the container, click view and creative view, so the close and
        // drag listeners already on it stay in place.
        ad.registerView(activity, view, view, views, views, null, view.interactionListener, new DefaultVideoListener());
        // An attached view is already on screen, so the show event is raised here to post callback
        // 1 and report the new ad.
        if (view.isAttachedToWindow()) {
            view.interactionListener.onAdShown();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes repeat calls no-ops and tells the load listener that no
            // window is showing.
            popupWindow = null;
        }
    }

    /**
     * Does not dismiss the window; callers pair it with dismissPopup.
     */
    public void resetState() {
        currentAd = null;
        currentAdView = null;
    }

    public void removeAdView(FeedAdView view) {
        // Only the view in the current window closes it, so a close listener from an older view
        // does nothing; currentAd and currentAdView are left as they were.
        if (popupWindow != null && popupWindow.adView == view) {
            dismissPopup();
        }
    }

    public void releaseLoader() {
        Log.d(TAG, "release loader");
    }

    public void onAdFinished() {
        resetState();
    }

    public void reportEvent(Activity activity, String positionId, String title, String sourceId, String text,
                            String adCode, int type, String extra) {
        Log.d(TAG, "event " + type + " " + positionId + " " + adCode + " " + extra);
    }

    public void reportLoadError(Activity activity, String adUnitId, String text, String adCode, int type, String msg) {
        Log.d(TAG, "load error " + type + " " + adUnitId + " " + adCode + " " + msg);
    }

    /**
     * Each call queues its own delayed log on the main looper.
     */
    public void scheduleStayReport(Activity activity, long delayMs) {
        handler.postDelayed(() -> Log.d(TAG, "stayed " + delayMs), delayMs);
    }

    public void scheduleClickReport(Activity activity, String positionId, String text, String sourceId,
                                    String title, String adCode, long delayMs) {
        handler.postDelayed(() -> Log.d(TAG, "click held " + positionId + " " + sourceId), delayMs);
    }
}
