/*
 * Sends template-ad results into TemplateAdHandler and checks the popup that FeedAdManager shows,
 * how clicks and closes affect it, and the codes passed to the AdCallback. The shared manager is
 * reset before each test, with checkExpired and keepAfterClick off. ad() builds a fresh container
 * that show then hands over as the result's view.
 */
package com.wc.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.ihnd.ads.AdResult;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdHandlerTest {
    /**
     * Passed to the handler, and expected back as both the width and the height of the ad's
     * layout.
     */
    private static final int AD_SIZE = 200;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FeedAdManager manager = FeedAdManager.Holder.INSTANCE;
    private final List<Integer> results = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override public void result(int type) { results.add(type); }
    };
    private FrameLayout container;

    @Before
    public void freshManager() {
        manager.popupWindow = null; // a window of an earlier test's activity
        manager.resetState();
        manager.checkExpired = manager.keepAfterClick = false;
    }

    private TemplateAdHandler handler() {
        TemplateAdHandler handler = new TemplateAdHandler(manager, "slot", activity, AD_SIZE, callback, "tag", -2, -2);
        handler.defaultPositionId = "position";
        return handler;
    }

    private void show(MMTemplateAd... ads) {
        // Java evaluates arguments before show runs, so ad() has already replaced container by the
        // time it is read here. With no ads, the result holds an empty list.
        handler().onAdResult(new AdResult(List.of(ads), container));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MMTemplateAd ad(long lifeMs) {
        container = new FrameLayout(activity);
        return new MMTemplateAd(container, null, "dsp", 3, SystemClock.elapsedRealtime() + lifeMs);
    }

    @Test
    public void templateAdShowsClicksAndDismisses() {
        show(ad(60000));
        AdPopupWindow popup = manager.popupWindow;
        assertTrue(popup.isShowing());
        assertEquals(container, popup.adView.getChildAt(0));
        FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(AD_SIZE, size.width);
        assertEquals(AD_SIZE, size.height);
        assertTrue(popup.posX > 0 && popup.posY > 0);
        // A successful show reports 1 and then 12.
        assertEquals(List.of(1, 12), results);

        // With keepAfterClick on, a click reports 4 but the popup stays. With it off, a click
        // reports 4 and dismisses the popup, clearing the manager's reference.
        manager.keepAfterClick = true;
        container.performClick();
        assertTrue(popup.isShowing());
        manager.keepAfterClick = false;
        container.performClick();
        assertEquals(List.of(1, 12, 4, 4), results);
        assertFalse(popup.isShowing());
        assertNull(manager.popupWindow);

        results.clear();
        show(ad(60000));
        popup = manager.popupWindow;
        // The close button is the last child in the ad's container. Clicking it reports 2 and
        // records the dismiss time.
        View close = container.getChildAt(container.getChildCount() - 1);
        close.performClick();
        assertEquals(List.of(1, 12, 2), results);
        assertFalse(popup.isShowing());
        // The looper's clock has not moved since the click, so the recorded time equals the
        // current elapsedRealtime.
        assertEquals(SystemClock.elapsedRealtime(), manager.lastDismissTime);
    }

    @Test
    public void failuresCloseOrShowNothing() {
        handler().onTemplateAdLoadError(new MMAdError(-1, "no fill"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), results);

        results.clear();
        MMTemplateAd unrendered = new MMTemplateAd(null, null, "dsp", 3, SystemClock.elapsedRealtime() + 60000);
        container = new FrameLayout(activity);
        handler().onAdResult(new AdResult(List.of(unrendered), container));
        // A popup is created before the looper runs. Once it does, an ad with no view reports 3
        // and the popup is never shown.
        AdPopupWindow popup = manager.popupWindow;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), results);
        assertFalse(popup.isShowing());

        results.clear();
        // ad(-1) runs before container is read, so the result carries the new container. The ad's
        // expiry is found only when it is about to be shown.
        handler().onAdResult(new AdResult(List.of(ad(-1)), container)); // expired by the time it shows
        popup = manager.popupWindow;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3), results);
        assertFalse(popup.isShowing());

        results.clear();
        show();
        manager.checkExpired = true;
        // An empty result reports 3. With checkExpired on, an expired ad also reports 3 and no
        // popup is created at all.
        show(ad(-1));
        assertEquals(List.of(3, 3), results);
        assertNull(manager.popupWindow);
    }
}
