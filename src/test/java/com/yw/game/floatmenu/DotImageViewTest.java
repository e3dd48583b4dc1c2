/*
 * Robolectric tests of DotImageView's measuring, drawing in each status, number badge and drag
 * animation. idleMillis runs the main looper until queued animation frames finish and returns how
 * far the clock moved, so tests can check both an animation's length and the state it leaves
 * behind. JUnit builds a new test instance per method, so each test starts with a fresh dot.
 */
package com.yw.game.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DotImageViewTest {
    /**
     * A 20x20 bitmap; the measure test checks that the view's size comes from outerRadius, not
     * from this bitmap.
     */
    private final DotImageView dot = new DotImageView(RuntimeEnvironment.getApplication(),
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));

    /** Runs the main looper; its animation frames move the clock on until they end. */
    private static long idleMillis() {
        long start = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        // The elapsed time is a lower bound on how long the animations ran, such as at least 3000
        // ms for an animated setDotNum.
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void drawsInEachStatusAndBadgesANumber() {
        dot.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Even with UNSPECIFIED specs, the size is expected to be exactly twice outerRadius.
        assertEquals(dot.outerRadius * 2, dot.getMeasuredWidth());
        assertEquals(dot.outerRadius * 2, dot.getMeasuredHeight());
        dot.layout(0, 0, dot.getMeasuredWidth(), dot.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        dot.setNumber(3);
        dot.setDrawNum(true);
        // Steps through statuses 1, 0, 2 and back to 0, expecting each draw to record the current
        // status.
        for (int status : new int[]{1, 0, 2, 0}) {
            dot.setStatus(status);
            dot.draw(canvas);
            assertEquals(status, dot.lastStatus);
        }
        dot.setDrag(true, 0.5f, true);
        dot.draw(canvas);

        // With numberOnly set, setDotNum shows the number at once and accepts a null listener.
        dot.numberOnly = true;
        dot.setDotNum(5, null);
        assertEquals("5", dot.numberText);

        dot.numberOnly = false;
        boolean[] ended = {false};
        dot.setDotNum(7, new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) { ended[0] = true; }
        });
        // Without numberOnly, the text stays "5" until the animation ends, then becomes "7" and
        // the alpha settles at 0.6.
        assertEquals("5", dot.numberText);
        assertTrue(idleMillis() >= 3000);
        assertEquals(0.6f, dot.dotAlpha, 0.001f);
        assertEquals("7", dot.numberText);
        assertTrue(ended[0]);
    }

    @Test
    public void numberAndDragRules() {
        dot.setNumber(12);
        assertEquals("12", dot.numberText);
        // Clearing the flag first proves that setNumber(0) itself invalidates while it clears the
        // text to null.
        shadowOf(dot).clearWasInvalidated();
        dot.setNumber(0);
        assertNull(dot.numberText);
        assertTrue(shadowOf(dot).wasInvalidated());

        dot.setStatus(1);
        // Status 1 with a false last argument is expected to start no drag animator.
        dot.setDrag(true, 0.2f, false);
        assertNull(dot.dragAnimator);
        dot.setStatus(0);
        dot.setDrag(true, 0.2f, true);
        assertTrue(dot.dragAnimator.isRunning());
        assertTrue(dot.dragging);
        // The drag animation runs at least 1000 ms and leaves both dragging and flipEnabled false.
        assertTrue(idleMillis() >= 1000);
        assertFalse(dot.dragging);
        assertFalse(dot.flipEnabled);
    }
}
