// Stand-in for the ad kit's dot animation helper: the animated value becomes the dot's alpha.
package com.ihnd.ads;

import android.animation.ValueAnimator;

import com.yw.game.floatmenu.DotImageView;

public class DotAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DotImageView view;

    public DotAnimatorUpdateListener(DotImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.dotAlpha = (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
