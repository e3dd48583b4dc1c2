/*
 * Floats a draggable icon over an activity; tapping it toggles a semi-transparent, scrollable text
 * box beside it. show() takes the decor view and builds the views once, updates the text, and
 * posts the container's addition; hide() fades out the box and posts the removal. The touch
 * listener tells taps from drags with a 5 px threshold, keeps the icon on screen and snaps it to
 * the nearer side edge. toggleInfoBox places the box on the side of the icon that faces the screen
 * centre.
 */
package com.game.BallBlast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gameqm.jsfcs.mi.StringFog;

public class ProbNotice {
    /**
     * Its window's decor view hosts the container.
     */
    private final Activity context;
    private FrameLayout container;
    private ImageView iconView;
    private ScrollView scrollView;
    private TextView infoView;
    private String infoText;
    /**
     * Null until the first show(); its being null also signals that the views are not built yet.
     */
    private ViewGroup decorView;

    public ProbNotice(Activity ctx) {
        this(ctx, "");
    }

    public ProbNotice(Activity ctx, String infoText) {
        this.context = ctx;
        this.infoText = infoText;
    }

    /**
     * Scales by density and rounds half up: 58 dp at density 2.75 gives 159.5 + 0.5, cast to 160
     * px.
     */
    private int dp2px(int dp) {
        return (int) ((this.context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Screen size comes from the system resources' display metrics; it is used to clamp, snap and
     * place the icon and box.
     */
    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Used as the end action of the fade-out in hide().
     */
    private void hideScrollView() {
        this.scrollView.setVisibility(View.GONE);
    }

    private void removeContainer() {
        decorView.removeView(container);
    }

    /**
     * Click target; it is also reached through performClick from the touch listener.
     */
    private void onIconClick(View view) {
        toggleInfoBox();
    }

    /**
     * Rechecks the parent because several posted adds can be queued, and a view can have only one
     * parent. The icon is raised after the container so it stays above the box.
     */
    private void addContainer() {
        if (container.getParent() != null) {
            return;
        }
        decorView.addView(container);
        container.bringToFront();
        iconView.bringToFront();
    }

    /**
     * Used as the end action of the fade-out in toggleInfoBox.
     */
    private void hideInfoBox() {
        this.scrollView.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragLogic() {
        iconView.setOnTouchListener(new View.OnTouchListener() {
            boolean isDragging = false;
            float downX, downY;
            int origX, origY;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();

                switch (event.getAction()) {
                    // Records the raw screen position and the starting margins. Returning true
                    // keeps the move and up events of the gesture coming to this listener.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        origX = p.leftMargin;
                        origY = p.topMargin;
                        isDragging = false;

                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // While the box is open the icon cannot move, so the box stays aligned
                        // with it.
                        if (scrollView.getVisibility() == View.VISIBLE) {
                            return true;
                        }

                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        // A movement of more than 5 px on either axis makes the gesture a drag;
                        // smaller jitter still counts as a tap.
                        if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                            isDragging = true;
                        }
                        if (isDragging) {
                            // Clamps the icon fully on screen: with a 1080 px width, a 160 px
                            // icon, origX 0 and dx 2000, leftMargin becomes min(2000, 920) = 920.
                            p.leftMargin = Math.max(0, Math.min(origX + dx, getScreenWidth() - v.getWidth()));
                            p.topMargin = Math.max(0, Math.min(origY + dy, getScreenHeight() - v.getHeight()));
                            v.setLayoutParams(p);
                        }

                        return true;

                    case MotionEvent.ACTION_UP:
                        // The listener consumes every event, so a tap must call performClick
                        // itself to reach onIconClick.
                        if (!isDragging) {
                            iconView.performClick();
                        } else {
                            int left = p.leftMargin;
                            // Snaps to the nearer edge by the icon's centre: left 400 with width
                            // 160 gives 480 < 540 on a 1080 px screen, so it snaps to 0.
                            if (left + v.getWidth() / 2 < getScreenWidth() / 2) {
                                p.leftMargin = 0;
                            } else {
                                p.leftMargin = getScreenWidth() - v.getWidth();
                            }
                            v.setLayoutParams(p);
                            iconView.bringToFront();
                        }

                        return true;
                }

                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });
    }

    private void setupViews() {
        // Container
        container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));


        // Prob Icon
        iconView = new ImageView(context);
        // Falls back to a platform drawable when the named resource is not found.
        int resId = context.getResources().getIdentifier(StringFog.decrypt(
                new byte[]{}, new byte[]{}
        ), StringFog.decrypt(new byte[]{}, new byte[]{}), context.getPackageName());
        if (resId > 0) {
            iconView.setImageResource(resId);
        } else {
            iconView.setImageResource(android.R.drawable.ic_menu_report_image);
        }

        // Set initial size (dp)
        int iconSizePx = dp2px(58);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSizePx, iconSizePx);
        iconParams.leftMargin = 0;
        // Starts at 70% of the screen height on the left edge: a 2400 px screen gives a top margin
        // of 1680.
        iconParams.topMargin = (int) (getScreenHeight() * 0.7);
        iconView.setLayoutParams(iconParams);

        container.addView(iconView);

        // Prob Info
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        infoView = new TextView(context);
        infoView.setBackgroundColor(0xCCFFFFFF); // 80% alpha white
        infoView.setTextColor(Color.BLACK);
        infoView.setPadding(20, 20, 20, 20);
        infoView.setText(infoText);
        scrollView.addView(infoView);
        scrollView.setVisibility(View.GONE);
        container.addView(scrollView);

        // Click listener
        iconView.setOnClickListener(this::onIconClick);

        // Drag logic
        setupDragLogic();

        // Prevent view from clipping
        container.setClipChildren(false);
        container.setClipToPadding(false);
    }

    /**
     * Recomputes the box position from the icon's current margins on every toggle, since the icon
     * may have moved.
     */
    private void toggleInfoBox() {
        // copy icon position/size
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // measure(0,0) passes unspecified specs, giving the text's natural width, which is capped
        // at 70% of the screen: 756 px on a 1080 px screen.
        infoView.measure(0,0);
        scrollParams.width = Math.min(infoView.getMeasuredWidth(), (int)(getScreenWidth()*0.7));

        scrollParams.topMargin = iconParams.topMargin;

        // if icon on left -> show on right, else show on left
        if (iconParams.leftMargin + iconView.getWidth()/2 < getScreenWidth()/2) {
            scrollParams.leftMargin = iconParams.leftMargin + iconView.getWidth();
        } else {
            scrollParams.leftMargin = iconParams.leftMargin - scrollParams.width;
        }

        scrollView.setLayoutParams(scrollParams);

        // Fades over 200 ms, setting the box to GONE once the fade-out ends. A fade-in starts from
        // alpha 0.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.animate().alpha(0f).setDuration(200).withEndAction(this::hideInfoBox).start();
        } else {
            scrollView.setAlpha(0f);
            scrollView.setVisibility(View.VISIBLE);
            scrollView.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * 隐藏Icon
     */
    public void hide() {
        // Does nothing when the container is not attached.
        if (container.getParent() == null) {
            return;
        }

        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.animate().alpha(0f).setDuration(200).withEndAction(this::hideScrollView).start();
        }

        // Only removes the container. The views are kept, so a later show() re-adds the same icon,
        // text and position.
        decorView.post(this::removeContainer);
    }

    /**
     * 显示Icon
     * Icon的初始位置：屏幕高度70%处, 水平居左
     */
    public void show() {
        show(null);
    }

    /**
     * 显示Icon
     *
     * @param noticeText 显示的文字
     */
    public void show(String noticeText) {
        // The first call builds the views.
        if (decorView == null) {
            decorView = (ViewGroup) context.getWindow().getDecorView();
            setupViews();
        }

        // A null or empty text keeps the current one; show() passes null.
        if (noticeText != null && !noticeText.isEmpty()) {
            this.infoText = noticeText;
            infoView.setText(noticeText);
        }

        if (container.getParent() != null) {
            return;
        }

        // Posted to the decor view's queue; addContainer rechecks the parent when it runs.
        decorView.post(this::addContainer);
    }
}
