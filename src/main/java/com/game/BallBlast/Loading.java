/*
 * Shows a full-screen overlay with a spinner and a text line on top of the current Unity activity,
 * pausing the Unity player while it is up and resuming it on hide. getInstance gives the single
 * shared object. show() builds the overlay on the UI thread and arms a 5000 ms auto-hide through a
 * main-looper handler. hide() cancels that timer and removes the overlay on the UI thread.
 * show(callback) uses the isLoading flag so repeat requests are ignored until hide clears it, and
 * observe() hides the overlay once a child view is added to the decor view.
 */
package com.game.BallBlast;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gameqm.jsfcs.mi.StringFog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Objects;

public class Loading {

    @SuppressLint("StaticFieldLeak")
    private static Loading instance;
    /**
     * Guards creation of instance and the second isLoading check in show(callback).
     */
    private final static Object LOCKER = new Object();

    /**
     * Bound to the main looper so delayTask touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Timeout action: removes the overlay and resumes the Unity player.
     */
    private final Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            Loading.this.hideLoadingView(true);
        }
    };

    /**
     * Read by reflection in the constructor; stays null when that lookup fails, and show() then
     * does nothing.
     */
    private UnityPlayer mUnityPlayer;
    /**
     * Set by show(callback) and cleared by hide(boolean); it blocks overlapping show(callback)
     * calls.
     */
    private boolean isLoading = false;
    /**
     * Non-null only while an overlay exists; cleared in hideLoadingView so the next show builds a
     * new one.
     */
    private FrameLayout loadingView;

    public Loading() {

        // Walks up the activity's class chain until a class name equals the decrypted string, then
        // reads that class's named field. If no class matches, c ends as null and getDeclaredField
        // throws NullPointerException, which is caught and leaves mUnityPlayer null.
        Class c = UnityPlayer.currentActivity.getClass();
        try {
            while (c != null && !c.getName().equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                c = c.getSuperclass();
            }

            Field f = c.getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            f.setAccessible(true);
            mUnityPlayer = (UnityPlayer) f.get(UnityPlayer.currentActivity);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            return;
        }
    }

    /**
     * Must run on the UI thread. It pauses Unity before adding the overlay to the decor view.
     */
    private void createLoadingView() {
        mUnityPlayer.pause();
        loadingView = new FrameLayout(UnityPlayer.currentActivity);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        loadingView.setBackgroundColor(UnityPlayer.currentActivity.getResources().getColor(android.R.color.transparent));

        ProgressBar pb = new ProgressBar(UnityPlayer.currentActivity, null, android.R.attr.progressBarStyle);
        pb.setIndeterminate(true);
        // getIdentifier returns 0 when no such resource exists, so the platform's default spinner
        // drawable is kept.
        int drawableId = UnityPlayer.currentActivity.getResources().getIdentifier(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), UnityPlayer.currentActivity.getPackageName());
        if (drawableId > 0) {
            pb.setIndeterminateDrawable(UnityPlayer.currentActivity.getResources().getDrawable(drawableId));
        }
        FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        pbParams.gravity = Gravity.CENTER;
        pb.setLayoutParams(pbParams);
        loadingView.addView(pb);

        TextView textView = new TextView(UnityPlayer.currentActivity);
        // Picks the text from the first configured locale: one string for English, another for
        // every other language.
        if (Locale.ENGLISH.getLanguage().equals(UnityPlayer.currentActivity.getResources().getConfiguration().getLocales().get(0).getLanguage())) {
            textView.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else {
            textView.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        textView.setTextColor(UnityPlayer.currentActivity.getResources().getColor(android.R.color.white));
        textView.setTextSize(18.0f);

        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        tvParams.gravity = Gravity.CENTER;
        // The 80 px top margin, in raw pixels rather than dp, moves the centred text below the
        // spinner.
        tvParams.setMargins(0, 80, 0, 0);
        textView.setLayoutParams(tvParams);
        loadingView.addView(textView);
        // A clickable overlay consumes taps, so they do not reach the views beneath it.
        loadingView.setClickable(true);

        decorView().addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);
    }

    private ViewGroup decorView() {
        return (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();
    }

    /**
     * The first call runs the constructor, which reads UnityPlayer.currentActivity, so that
     * activity must already exist.
     */
    public static Loading getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (LOCKER) {
                if (Objects.isNull(instance)) {
                    instance = new Loading();
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing when there is no overlay. The view is removed and Unity resumed only when
     * mUnityPlayer is known. Callers run it on the UI thread.
     */
    private synchronized void hideLoadingView(boolean isResume) {
        if (loadingView == null) {
            return;
        }

        loadingView.setVisibility(View.GONE);

        if (mUnityPlayer != null) {
            if (isResume) mUnityPlayer.resume();
            decorView().removeView(loadingView);
        }

        loadingView = null;
    }

    /**
     * 关闭loading界面
     */
    public void hide() {
        hide(true);
    }

    /**
     * Builds a resource name from a prefix plus the lowercased text with its spaces replaced, then
     * looks it up. When no resource exists (id 0), the text comes back unchanged.
     */
    public String i18n(String text) {
        Resources resources = UnityPlayer.currentActivity.getResources();
        int id = resources.getIdentifier(StringFog.decrypt(new byte[]{}, new byte[]{}) + text.toLowerCase().replace(" ", StringFog.decrypt(new byte[]{}, new byte[]{})), StringFog.decrypt(new byte[]{}, new byte[]{}), UnityPlayer.currentActivity.getPackageName());
        if (id > 0) {
            return resources.getString(id);
        }
        return text;
    }

    /**
     * 监控界面变化, 有子View添加时关闭loading界面
     *
     * @return boolean success: 是否添加成功
     */
    public boolean observe() {
        // A ViewGroup holds one hierarchy listener, so this replaces any earlier one. Adding the
        // loading overlay itself to the decor view also counts as an added child.
        final ViewGroup rootView = (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();
        if (rootView == null) {
            return false;
        }

        rootView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                StringFog.decrypt(new byte[]{}, new byte[]{});
                new StringBuilder().append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(child.getClass());
                // Unregistering first means only the first added child triggers hide.
                rootView.setOnHierarchyChangeListener(null);
                Loading.this.hide();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                StringFog.decrypt(new byte[]{}, new byte[]{});
                new StringBuilder().append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(child.getClass());
            }
        });

        return true;
    }

    public Loading show() {
        // Without a player reference, no overlay is shown and no timeout is set.
        if (mUnityPlayer == null) return this;

        // If an overlay already exists, it is replaced on the UI thread without resuming Unity in
        // between. The method returns before the timeout is rearmed.
        if (loadingView != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Loading.this.hideLoadingView(false);
                    Loading.this.createLoadingView();
                }
            });
            return this;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Loading.this.createLoadingView();
            }
        });

        this.timeout(5000);
        return this;
    }

    /**
     * Removing delayTask first keeps one timeout pending. A later call restarts the countdown:
     * timeout(10000) right after show() hides the overlay 10 s later instead of 5 s.
     */
    public Loading timeout(int millis) {
        handler.removeCallbacks(delayTask);
        handler.postDelayed(delayTask, millis);
        return this;
    }

    /**
     * 关闭loading界面
     *
     * @param isResume 是否触发Resume
     */
    public void hide(boolean isResume) {
        // Cleared even when no overlay exists, so show(callback) can run again.
        isLoading = false;
        if (loadingView == null) {
            return;
        }

        handler.removeCallbacks(delayTask);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Loading.this.hideLoadingView(isResume);
            }
        });
    }

    /**
     * LoadingCallback函数调用时, 上层调用Loading.hide即可关闭当前界面
     * 使用此函数代替show, 主要避免重复展示loading界面
     *
     * @param callback 会回传当前Loading对象
     */
    public void show(LoadingCallback callback) {
        // A fast unlocked check, repeated under LOCKER. The callback runs inside the lock right
        // after show() posts the build, so the overlay may not exist yet when the callback gets
        // control.
        if (isLoading) {
            return;
        }

        synchronized (LOCKER) {
            if (isLoading) {
                return;
            }

            isLoading = true;
            this.show();
            callback.onLoading(this);
        }
    }

    public interface LoadingCallback {
        void onLoading(Loading loading);
    }
}
