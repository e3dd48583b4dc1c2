// Stand-in for the ad kit's dot animation helper: when the animation ends, the number shows.
package com.ihnd.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.yw.game.floatmenu.DotImageView;

public class DotNumAnimatorListener extends AnimatorListenerAdapter {
    private final DotImageView view;
    private final int num;

    public DotNumAnimatorListener(DotImageView view, int num) {
        this.view = view;
        this.num = num;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setNumber(num);
    }
}
