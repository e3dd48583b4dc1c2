/*
 * Covers two helpers. The first is ProbNotice, an overlay added to an activity's decor view:
 * tapping its icon toggles an info panel, and dragging the icon moves it and snaps it sideways on
 * release. The second is LimitCount, whose count and limit answer true at set points for each key.
 * Touches are sent as synthesized MotionEvents, and the main looper is idled so posted view work
 * runs.
 */
package com.game.BallBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndLimitTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void probNoticeShowsTogglesDragsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ProbNotice notice = new ProbNotice(activity);
        notice.show();
        notice.show("odds: 1%");
        idle(10);
        // The notice's container is the last child added to the decor view. Its child 0 is the
        // info panel and child 1 the icon.
        ViewGroup container = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        View icon = container.getChildAt(1);
        ViewGroup info = (ViewGroup) container.getChildAt(0);
        assertTrue(icon instanceof ImageView);
        assertEquals("odds: 1%", ((TextView) info.getChildAt(0)).getText().toString());

        // A down and up at the same point count as a tap. The 300 ms idle lets the posted toggle
        // finish before visibility is checked.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        idle(300);
        assertEquals(View.VISIBLE, info.getVisibility());
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        idle(300);
        assertEquals(View.GONE, info.getVisibility());

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int top = params.topMargin;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of 60% of the screen width to the right and 10 px up changes topMargin right away
        // by the vertical delta, from top to top - 10.
        touch(icon, MotionEvent.ACTION_MOVE, 10 + screenWidth * 0.6f, 0);
        assertEquals(top - 10, params.topMargin);
        touch(icon, MotionEvent.ACTION_UP, 10 + screenWidth * 0.6f, 0);
        // On release the icon's left margin becomes screenWidth minus its width, placing it at the
        // right edge. The drag does not toggle the info panel.
        assertEquals(screenWidth - icon.getWidth(), params.leftMargin);
        assertEquals(View.GONE, info.getVisibility());

        notice.hide();
        idle(10);
        assertNull(container.getParent());
    }

    @Test
    public void limitCountRules() throws InterruptedException {
        // Each key is counted separately. The third count of "a" returns true, and the fourth
        // starts over at false. Keys with one count, such as "b", stay false.
        LimitCount limits = new LimitCount(50, 3, 1);
        assertFalse(limits.count("a"));
        assertFalse(limits.count("a"));
        assertTrue(limits.count("a"));
        assertFalse(limits.count("b"));
        assertFalse(limits.count("a"));

        assertFalse(limits.limit("a"));
        assertFalse(limits.limit("a"));
        // A 60 ms sleep is longer than the 50 passed first. After it, limit("a") turns true once,
        // then false again.
        Thread.sleep(60);
        assertFalse(limits.limit("b"));
        assertTrue(limits.limit("a"));
        assertFalse(limits.limit("a"));

        // Once a GameActivity has been set up, pass() answers false.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(limits.pass());
    }
}
