// Stand-in for the ad SDK's manager: no ad network here. A reward ad "plays" (1 shown, 6 rewarded,
// 2 closed) once initApp has run and the online start time has passed; otherwise it reports 3 then 8.
// Splash and interstitial have no network and show nothing; exit finishes the activity.
package com.android.mi;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.gs.mi.AdCallback;

public class MiAdManager {
    private static final String TAG = "MiAdManager";
    private static final MiAdManager INSTANCE = new MiAdManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;

    public static MiAdManager getInstance() {
        return INSTANCE;
    }

    public void initApp(Application application, String appId, String appKey, String extra1, String extra2) {
        this.application = application;
        Log.d(TAG, "initApp");
    }

    public void init(Activity activity, int bannerPercent, int interstitialPercent) {
        Log.d(TAG, "init " + bannerPercent + " " + interstitialPercent);
    }

    public void showAdSplash(Activity activity) {
        Log.d(TAG, "showAdSplash: no network, no splash");
    }

    public void showInsert() {
        Log.d(TAG, "showInsert: no network, no interstitial");
    }

    public void displayRewardVideoAd(Activity activity, AdCallback callback) {
        boolean online = application != null && StartActivity.onlineStartTimeCallback != null
                && StartActivity.onlineStartTimeCallback.getAsBoolean();
        int[] events = online ? new int[]{1, 6, 2} : new int[]{3, 8};
        handler.post(() -> {
            for (int event : events) {
                callback.result(event);
            }
        });
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        activity.finish();
    }
}
