/*
 * Unity host activity that starts the privacy and ad flow when it is created and exposes methods
 * to show reward videos and interstitials and to quit. A reward request first shows a Loading
 * overlay. It then asks GameSdk for a reward video, reports the outcome through
 * Helper.setADCallback and hides the overlay.
 */
package com.game.BallBlast;

import android.os.Bundle;
import android.view.Window;

import com.gameqm.jsfcs.mi.StringFog;
import com.math.test.Helper;

public class GameActivity extends UnityPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        GameSdk.activityOnCreate(this);
        UnitySplashSDK.getInstance().onCreate(this, null);
    }

    public void ShowRewardAd() {
        StringFog.decrypt(new byte[]{},
                new byte[]{});
        StringFog.decrypt(new byte[]{},
                new byte[]{});

        Loading.getInstance().show(loading -> showRewardAdWithLoading(this, loading));
    }

    private void showRewardAdInternal(Loading loading) {
        GameSdk.showRewardAd(GameActivity.this, new MiAdCallback() {
            @Override
            public void onFailed() {
                // Helper receives 0 for failure and 1 for success, and the overlay is hidden in
                // both cases.
                Helper.setADCallback(0);
                loading.hide();
            }

            @Override
            public void onSuccess() {
                Helper.setADCallback(1);

                loading.hide();
            }
        });
    }

    public static void showRewardAdWithLoading(final GameActivity activity, final Loading loading) {
        activity.showRewardAdInternal(loading);
    }

    public void showInterstitial() {
        StringFog.decrypt(new byte[]{},
                new byte[]{});
        StringFog.decrypt(new byte[]{},
                new byte[]{});

        GameSdk.showInterstitial();
    }

    @Override
    public void AD_QuitGame() {
        GameSdk.exit(this);
    }
}
