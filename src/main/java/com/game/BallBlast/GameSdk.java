/*
 * Static bridge between the game and the MiAdManager singleton. initialization takes the
 * Application and stores a privacy-agreed callback and a start-time check on StartActivity. It
 * then writes placement ids into com.android.mi.Constans and calls initApp with the app id and
 * key. activityOnCreate shows the privacy float, initialises the manager for the activity and
 * shows the splash ad. The other methods pass reward, interstitial and exit requests on to the
 * same manager.
 */
package com.game.BallBlast;

import android.app.Application;

import com.android.mi.MiAdManager;
import com.android.mi.StartActivity;
import com.game.privacy.PrivacyManager;
import com.gameqm.jsfcs.mi.StringFog;

public class GameSdk {

    public static void initialization(Application application, final Runnable onPrivacyAgreedCallback) {
        // The callback is not run here; it runs only when StartActivity invokes this lambda, which
        // calls runCallback.
        StartActivity.sUserAgreedPrivacyCallback = () -> runCallback(onPrivacyAgreedCallback);
        // true once the fixed start time has passed
        StartActivity.onlineStartTimeCallback = () -> System.currentTimeMillis() > 1756396800000L;
        // All placement ids are assigned before initApp is called below, so they are already set
        // when it runs.
        com.android.mi.Constans.SPLASH_POSITION_ID=Constans.SPLASH_POSITION_ID;
        com.android.mi.Constans.DEFAULT_BANNER_POSITION_ID= StringFog.decrypt(new byte[]{}, new byte[]{});
        com.android.mi.Constans.SUPPLY_BANNER_POSITION_ID= StringFog.decrypt(new byte[]{},
                new byte[]{});
        com.android.mi.Constans.DEFAULT_INTERSTIAL_POSITION_ID= StringFog.decrypt(new byte[]{},
                new byte[]{});
        com.android.mi.Constans.SUPPLY_INTERSTIAL_POSITION_ID= StringFog.decrypt(new byte[]{},
                new byte[]{});
        com.android.mi.Constans.DEFAULT_RewardVideo_POSITION_ID= StringFog.decrypt(new byte[]{}, new byte[]{});
        MiAdManager.getInstance().initApp(application, Constans.AppId, Constans.AppKey, StringFog.decrypt(new byte[]{},
                new byte[]{}), StringFog.decrypt(new byte[]{},
                new byte[]{}));
    }

    private static void runRunnable(Runnable runnable) {
        runnable.run();
    }

    public static void runCallback(Runnable toNextScene) {
        runRunnable(toNextScene);
    }

    public static void showInterstitial() {
        MiAdManager.getInstance().showInsert();
    }

    public static void showRewardAd(final GameActivity gameActivity, final MiAdCallback callback) {
        // Wraps the caller's callback, forwarding onFailed and onSuccess one to one.
        MiAdManager.getInstance().displayRewardVideoAd(gameActivity, new MiAdCallback() {
            @Override
            public void onFailed() {
                callback.onFailed();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public static void exit(GameActivity gameActivity) {
        MiAdManager.getInstance().exit(gameActivity);
    }

    public static void activityOnCreate(GameActivity gameActivity) {
        PrivacyManager.getInstance().showFloatPrivacy(gameActivity);
        MiAdManager.getInstance().init(gameActivity,80,75);
        MiAdManager.getInstance().showAdSplash(gameActivity);
    }
}
