/*
 * Reports when a splash phase starts and ends to one listener held by a shared instance. attach
 * reads, by reflection, a UnityPlayer field from the activity's superclass and then a View field
 * from that player, and maps the view's attach and detach to show and hide. If a field is missing
 * or the view is null, show fires at once and hide 3 seconds later. Events that fire before
 * setSplashListener is called are dropped.
 */
package com.game.BallBlast;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.gameqm.jsfcs.mi.StringFog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Objects;

public class SplashScreen {

    private static SplashScreen instance;
    private final static Object LOCKER = new Object();

    private SplashListener splashListener;

    /**
     *  添加开屏界面监测
     *  当开屏界面显示时, 回调splashListener.onSplashShow
     *  当开屏界面消失时, 回调splashListener.onSplashHide
     *  无法监测时, 立即回调onSplashShow, 3秒后回调onSplashHide
     *
     * @param activity Activity
     */
    public static SplashScreen attach(Activity activity) {
        try {
            // Only the direct superclass is searched.
            Class<?> clazz = activity.getClass().getSuperclass();
            Field f = clazz.getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            f.setAccessible(true);
            UnityPlayer unityPlayer = (UnityPlayer) f.get(activity);

            f = unityPlayer.getClass().getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            f.setAccessible(true);
            View view = (View) f.get(unityPlayer);
            if (view == null) {
                // A null view takes the same timed path as a missing field.
                throw new IllegalAccessException();
            }

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    SplashScreen.onShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    SplashScreen.onHide();
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            SplashScreen.onShow();

            // The timed hide runs on the main looper of UnityPlayer.currentActivity, not of the
            // activity passed in.
            Handler handler = new Handler(UnityPlayer.currentActivity.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashScreen.onHide();
                }
            }, 3 * 1000);
        }

        return SplashScreen.getInstance();
    }

    public static SplashScreen getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (LOCKER) {
                if (Objects.isNull(instance)) {
                    instance = new SplashScreen();
                }
            }
        }

        return instance;
    }

    /**
     * Drops the event when no listener is set.
     */
    private static void onHide() {
        SplashListener listener = SplashScreen.getInstance().splashListener;
        if (listener != null) {
            listener.onSplashHide();
        }
    }

    private static void onShow() {
        SplashListener listener = SplashScreen.getInstance().splashListener;
        if (listener != null) {
            listener.onSplashShow();
        }
    }

    public void setSplashListener(SplashListener listener) {
        this.splashListener = listener;
    }

    public interface SplashListener {

        /**
         * Only onSplashHide must be implemented; onSplashShow defaults to doing nothing.
         */
        default void onSplashShow() {}

        void onSplashHide();
    }
}
