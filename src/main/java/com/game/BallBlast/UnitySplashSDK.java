/*
 * Shows a full-screen image and a progress indicator on top of the UnityPlayer view, then removes
 * them after three seconds. One lazily created instance holds the views. onCreate takes the player
 * from UnityPlayerActivity, adds the image, adds the progress bar only if the image was added, and
 * posts a delayed main-looper task that runs the caller's callback and then hides both. Resources
 * and sizes are read through UnityPlayer.currentActivity, which must be set.
 */
package com.game.BallBlast;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gameqm.jsfcs.mi.StringFog;
import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK{
    /**
     * Created on the first getInstance call.
     */
    public static UnitySplashSDK mInstance = null;
    /**
     * Non-null only while the splash image is attached; onShowSplash, SetProgressBar and
     * onHideSplash all use it as their shown flag.
     */
    public ImageView bgView = null;
    public ProgressBar progressBar;

    public UnityPlayer mUnityPlayer = null;
    /**
     * Run by the delayed task in onCreate just before the splash is hidden.
     */
    public interface ICreateCallback{
        void created();
    }
    public ICreateCallback callback;
    public static  UnitySplashSDK getInstance(){
        if(null == mInstance){
            synchronized(UnitySplashSDK.class){
                if(null == mInstance){
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }
    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    private int dpToPx(int dp) {
        float density = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void SetProgressBar(Activity activity){
        // With no image there is no progress bar either.
        if( bgView == null){
            return;
        }
        StringFog.decrypt(new byte[]{},
                new byte[]{});
        StringFog.decrypt(new byte[]{},
                new byte[]{});
        activity.getLocalClassName();
        progressBar = new ProgressBar(UnityPlayer.currentActivity, null,android.R.attr.progressBarStyle);

        progressBar.setIndeterminate(false);//false 的话就显示为确定的进度
        // The bar is 40 by 40 dp and centered; FrameLayout subtracts the bottom margin from the
        // centered top, so the negative margin moves the bar down by 120 dp in landscape or 200 dp
        // otherwise.
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(dpToPx(40),dpToPx(40));
        pl.gravity = Gravity.CENTER;

        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pl.bottomMargin = -dpToPx(120);
        } else {
            pl.bottomMargin = -dpToPx(200);
        }
        progressBar.setLayoutParams(pl);

        // Brought to the front so it draws above the image, which was added earlier.
        mUnityPlayer.addView(progressBar);
        mUnityPlayer.bringChildToFront(progressBar);
    }
    public void onCreate(Activity activity, ICreateCallback call){
        // The cast requires a UnityPlayerActivity whose onCreate has already created the player.
        mUnityPlayer = ((UnityPlayerActivity) activity).mUnityPlayer;
        // The image must come first because SetProgressBar returns early while bgView is null.
        onShowSplash();
        SetProgressBar(activity);
        callback = call;
        Handler handler = new Handler(Looper.getMainLooper());
        // Hide the splash after three seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(call!= null){
                        call.created();
                    }
                } catch (Exception e) { }
                onHideSplash();
            }
        }, 3000);
    }
    public void onHideSplash() {
        try {
            if( bgView == null){
                return;
            }
            StringFog.decrypt(new byte[]{},
                    new byte[]{});
            StringFog.decrypt(new byte[]{}, new byte[]{});
            // Removal runs on the UI thread; clearing both references lets a later onShowSplash
            // add a fresh image.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bgView.setVisibility(View.GONE);
                    mUnityPlayer.removeView(bgView);
                    bgView = null;
                    if (progressBar != null){
                        progressBar.setVisibility(View.GONE);
                        mUnityPlayer.removeView(progressBar);
                        progressBar = null;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowSplash() {
        if( bgView != null){
            return;
        }
        try {
            int  bgId = UnityPlayer.currentActivity.getResources().getIdentifier(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{},
                    new byte[]{})
                    , UnityPlayer.currentActivity.getPackageName());
            // getIdentifier returns 0 when no resource has that name; nothing is shown then, and
            // SetProgressBar skips the bar too.
            if(bgId == 0){
                return;
            }
            StringFog.decrypt(new byte[]{},
                    new byte[]{});
            StringFog.decrypt(new byte[]{}, new byte[]{});
            bgView = new ImageView(UnityPlayer.currentActivity);
            // parseColor throws IllegalArgumentException on an unparseable string, and the catch
            // below then leaves bgView set but never added.
            bgView.setBackgroundColor(Color.parseColor(StringFog.decrypt(new byte[]{},
                    new byte[]{})));
            bgView.setImageResource(bgId);
            //CENTER_CROP 这个属性类似Aspect Fill
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Fills the player view and is brought to the front so it covers Unity's rendering
            // until hidden.
            mUnityPlayer.addView(bgView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mUnityPlayer.bringChildToFront(bgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
