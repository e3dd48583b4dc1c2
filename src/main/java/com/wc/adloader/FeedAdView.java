package com.wc.adloader;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.adkit.ads.InteractionListenerProxy;
import com.adkit.ads.ScreenUtils;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * The float ad's view: the ad, its close and interaction listeners, and a drag listener that sees
 * each touch first and keeps the ones that drag.
 */
public class FeedAdView extends FrameLayout {
    public MMFeedAd ad;
    public View.OnClickListener closeListener;
    public InteractionListenerProxy interactionListener;
    private View.OnTouchListener dragListener;

    public FeedAdView(Context context) {
        super(context);
    }

    public int dpToPx(float dp) {
        return ScreenUtils.dpToPx(getContext(), dp);
    }

    public void setDragListener(View.OnTouchListener listener) {
        dragListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dragListener != null && dragListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
