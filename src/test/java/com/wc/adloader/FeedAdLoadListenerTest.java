/*
 * Sends feed-ad results into FeedAdLoadListener and checks the float window that FeedAdManager
 * shows, along with the codes passed to the AdCallback. The manager is a single shared instance,
 * so @Before clears its window and state and turns its flags off, and each test then switches on
 * the flags it needs. load drains the main looper after each delivery so the window is shown
 * before anything is asserted.
 */
package com.wc.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adkit.ads.ScreenUtils;
import com.android.gs.mi.AdCallback;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdLoadListenerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holder.INSTANCE is the same object in every test within one JVM, which is why it is reset
     * before each test.
     */
    private final FeedAdManager manager = FeedAdManager.Holder.INSTANCE;
    private final List<Integer> results = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override public void result(int type) { results.add(type); }
    };

    @Before
    public void freshManager() {
        manager.popupWindow = null; // a window of an earlier test's activity
        manager.resetState();
        manager.enabled = manager.reuseEnabled = manager.checkExpired = false;
    }

    private static MMFeedAd ad(List<MMAdImage> images, MMAdImage icon, long lifeMs) {
        // The expiry is the current elapsedRealtime plus lifeMs, so -1 gives an ad that has
        // already expired.
        return new MMFeedAd(null, "title", "dsp", 3, images, icon, SystemClock.elapsedRealtime() + lifeMs);
    }

    private FeedAdLoadListener load(List<MMFeedAd> ads) {
        FeedAdLoadListener listener = new FeedAdLoadListener(manager, "unit", callback, activity, "code", 9, -2, -2);
        listener.adUnitId = "unit";
        listener.onFeedAdLoaded(ads);
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    /**
     * Depth-first search that counts the starting view itself. Returns the first match, or null
     * when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void feedAdShowsInItsFloatWindow() {
        load(List.of(ad(List.of(new MMAdImage("http://ads/image.png", 300, 200)), null, 60000)));
        AdPopupWindow popup = manager.popupWindow;
        assertTrue(popup.isShowing());
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The window sits 79 dp in from the right edge of the visible frame and at a quarter of
        // its height. For example, a frame 800 px tall gives posY 200.
        assertEquals(frame.width() - ScreenUtils.dpToPx(activity, 79), popup.posX);
        assertEquals(frame.height() / 4, popup.posY);
        FeedAdView view = manager.currentAdView;
        assertSame(view, popup.getContentView());
        // The first image's URL becomes the ImageView's content description.
        assertEquals("http://ads/image.png", find(view, ImageView.class).getContentDescription());
        assertTrue(find(view, TextView.class) != null);
        assertEquals(List.of(1), results);

        // A click on the ad reports 4 only after the looper runs. The close button then dismisses
        // the window and clears the manager's reference to it.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 4), results);
        find(view, AdCloseButton.class).performClick();
        assertFalse(popup.isShowing());
        assertNull(manager.popupWindow);

        // An ad without images uses its icon instead.
        load(List.of(ad(null, new MMAdImage("http://ads/icon.png", 64, 64), 60000)));
        assertEquals("http://ads/icon.png", find(manager.currentAdView, ImageView.class).getContentDescription());
        assertTrue(manager.popupWindow.isShowing());
    }


    @Test
    public void failuresReuseAndDrag() {
        new FeedAdLoadListener(manager, "unit", callback, activity, "code", 9, -2, -2)
                .onFeedAdLoadError(new MMAdError(-1, "no fill"));
        load(new ArrayList<>());
        manager.checkExpired = true;
        load(List.of(ad(null, null, -1)));
        // A load error, an empty list, and an expired ad with checkExpired on each report 3, and
        // no window is created.
        assertEquals(List.of(3, 3, 3), results);
        assertNull(manager.popupWindow);

        load(List.of(ad(null, null, 60000)));
        AdPopupWindow popup = manager.popupWindow;
        // With both flags on, a second ad replaces the first in the same window rather than
        // opening a new one.
        manager.enabled = manager.reuseEnabled = true;
        MMFeedAd second = ad(null, null, 60000);
        load(List.of(second));
        assertSame(popup, manager.popupWindow);
        assertTrue(popup.isShowing());
        assertSame(second, manager.currentAd);
        assertSame(second, manager.currentAdView.ad);

        int x = popup.posX, y = popup.posY;
        FeedAdView view = manager.currentAdView;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -90, 110, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -90, 110, 0));
        // Dragging from (10,10) to (-90,110) moves the window by the same deltas, -100 in x and
        // +100 in y.
        assertEquals(x - 100, popup.posX);
        assertEquals(y + 100, popup.posY);
    }
}
