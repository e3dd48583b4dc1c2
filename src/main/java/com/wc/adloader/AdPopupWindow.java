/*
 * Keeps the window's screen position in posX and posY, which stay at -1 until the load listener
 * places the window; dragListener is installed on FeedAdView and updates both fields as the finger
 * moves.
 */
package com.wc.adloader;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

/**
 * The float window of an ad. Dragging the ad moves the window; a tap still reaches the ad.
 */
public class AdPopupWindow extends PopupWindow {
    public final Activity activity;
    public FeedAdView adView;
    public int posX = -1;
    public int posY = -1;

    public final View.OnTouchListener dragListener = new View.OnTouchListener() {
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = posX;
                    startY = posY;
                    dragging = false;
                    // Not consuming the down lets the ad's own views start a click; whether the
                    // gesture is a drag is decided on later moves.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                    // The |= keeps dragging true for the rest of the gesture once any move passes
                    // the slop, even if the finger drifts back.
                    dragging |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                    if (dragging) {
                        // Offsets use raw screen coordinates because the view moves with the
                        // window, so view-relative coordinates would shift under the finger.
                        posX = startX + (int) dx;
                        posY = startY + (int) dy;
                        // Passing -1, -1 keeps the window's width and height unchanged.
                        update(posX, posY, -1, -1);
                    }
                    return dragging;
                default:
                    // The up and cancel of a drag are consumed too, so releasing after a drag is
                    // not taken as a tap on the ad.
                    return dragging;
            }
        }
    };

    public AdPopupWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }
}
