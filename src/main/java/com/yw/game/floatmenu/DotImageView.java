/*
 * Draws a round floating button: a translucent background disc, an inner dot, a centred bitmap and
 * an optional red badge holding a number or a plain dot. The status field picks a pose: 0 draws
 * centred, while 1 and 2 shift the view sideways by 40% of its width and tilt it by -45 or +45
 * degrees. While dragging in status 0, setDrag runs a one-second animation that scales the drawing
 * and either spins it in plane or flips it around the X axis with a Camera. setDotNum and
 * setNumber feed the badge text, and lastStatus, written at the end of every onDraw, lets the
 * centred pose remember which side the badge was on.
 */
package com.yw.game.floatmenu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.ihnd.ads.DotNumAnimatorListener;
import com.ihnd.ads.DotAnimatorUpdateListener;

/**
 * 带数字或圆点的图片
 *
 */
public class DotImageView extends View {
    /**
     * 需要显示数字或圆点的文本
     */
    public String numberText = null;
    /**
     * Multiplied by 60 to give the in-plane drag rotation in degrees; the drag animator sweeps it
     * 0, 6, 12, 0, so the angle peaks at 720 degrees.
     */
    public float rotationFactor = 1.0f;
    public boolean numberOnly = false;

    /**
     * 需要展示的图片
     */
    public Bitmap bitmap;
    /**
     * Converted from dp at construction; outerRadius also fixes the view size in onMeasure.
     */
    public final int outerRadius = dpToPx(25f);
    public final int innerRadius = dpToPx(20f);
    public final int numBadgeRadius = dpToPx(6f);
    public final int dotBadgeRadius = dpToPx(3f);
    public final int badgeOffset = dpToPx(10f);

    public Paint paint;
    public Paint bgPaint;

    /**
     * Alpha 0x99 in the top byte makes the background disc partly see-through.
     */
    public int bgColor = 0x99000000;
    public boolean dragging = false;
    public boolean flipEnabled;
    public float dragProgress;
    /**
     * Scales the inner dot's alpha from 0 to 1; a value of exactly 0 leaves the paint's alpha
     * unchanged rather than hiding the dot.
     */
    public float dotAlpha;

    public LinearInterpolator interpolator = new LinearInterpolator();
    public boolean drawDarkBg = true;

    public Camera camera;
    public Matrix matrix;
    public boolean drawNum = false;
    public ValueAnimator dragAnimator;
    /**
     * Pose selector: 0 centred, 1 shifted left and tilted -45 degrees, 2 shifted right and tilted
     * +45 degrees; other values draw without any offset.
     */
    public int status = 0;
    public int lastStatus = 0;

    public DotImageView(Context context) {
        super(context);
        initPaints();
    }

    public DotImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public DotImageView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initPaints();
    }

    public int getStatus() {
        return status;
    }

    public final void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Rounds 10 sp to whole pixels, e.g. scaledDensity 3.0 gives 30.5 truncated to 30 px.
        int textSize = (int) (getContext().getResources().getDisplayMetrics().scaledDensity * 10 + 0.5f);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2;
        float y = getHeight() / 2;
        canvas.save();
        camera.save();
        if (status == 0) {
            // This undoes the camera.save just made when returning from a side pose; the matching
            // camera.restore at the end of onDraw is then skipped so saves and restores stay
            // balanced.
            if (lastStatus != 0) {
                canvas.restore();
                camera.restore();
            }
            if (dragging) {
                // Grows the drawing about its centre, e.g. dragProgress 0.2 draws at 1.2 times
                // size.
                canvas.scale(1 + dragProgress, 1 + dragProgress, getWidth() / 2, getHeight() / 2);
                if (flipEnabled) {
                    camera.save();
                    // Flips the drawing about the X axis by 720 degrees per unit of progress, e.g.
                    // 0.25 gives 180 degrees; the pre- and post-translate move the flip pivot to
                    // the view centre.
                    camera.rotateX(dragProgress * 720);
                    camera.getMatrix(matrix);
                    matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
                    matrix.postTranslate(getWidth() / 2, getHeight() / 2);
                    canvas.concat(matrix);
                    camera.restore();
                } else {
                    canvas.rotate(rotationFactor * 60, (getWidth() / 2), getHeight() / 2);
                }
            }

        } else if (status == 1) {
            // Moves the drawing 40% of the width to the left, e.g. 40 px for a 100 px view, before
            // tilting it about the centre.
            float offsetX = getWidth() * 0.4f;
            canvas.translate(-offsetX, 0);
            canvas.rotate(-45, (getWidth() / 2), (getHeight() / 2));
        } else if (status == 2) {
            float offsetX = getWidth() * 0.4f;
            canvas.translate(offsetX, 0);
            canvas.rotate(45, (getWidth() / 2), (getHeight() / 2));
        }
        // Saved and restored around the disc drawing so the background steps leave no canvas state
        // behind for the bitmap and badge.
        canvas.save();
        // The discs are hidden while dragging, so only the bitmap and badge animate.
        if (!dragging) {
            //圆圈背景
            if (drawDarkBg) {
                bgPaint.setColor(bgColor);
                canvas.drawCircle(x, y, outerRadius, bgPaint);
                // With the dark background the inner dot is a translucent white; without it the
                // dot is opaque white.
                paint.setColor(0x99FFFFFF);
            } else {
                paint.setColor(Color.WHITE);
            }
            if (dotAlpha != 0) {
                paint.setAlpha((int) (dotAlpha * 0xff));
            }
            //原点
            canvas.drawCircle(x, y, innerRadius, paint);
        }
        canvas.restore();
        paint.setColor(Color.WHITE);
        // bitmap must be set before the first draw, since its size is read here to centre it.
        int startX = (int) (x - bitmap.getWidth() / 2);
        int startY = (int) (y - bitmap.getHeight() / 2);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, startX, startY, paint);
        // A null or empty numberText hides the badge entirely.
        if (!TextUtils.isEmpty(numberText)) {
            // drawNum picks the larger badge with the number inside; otherwise a small plain red
            // dot is drawn.
            int badgeRadius = drawNum ? numBadgeRadius : dotBadgeRadius;
            paint.setColor(Color.RED);
            if (status == 1) {
                canvas.drawCircle(x + badgeOffset, y - badgeOffset, badgeRadius, paint);
                if (drawNum) {
                    paint.setColor(Color.WHITE);
                    // Centres the text on the badge: half the measured width is taken off x, and
                    // the baseline sits half the text height below the badge centre.
                    float textX = x + badgeOffset - paint.measureText(numberText) / 2;
                    float textY = y - badgeOffset + getTextHeight(numberText, paint) / 2;
                    canvas.drawText(numberText, textX, textY, paint);
                }
            } else if (status == 2) {
                canvas.drawCircle(x - badgeOffset, y - badgeOffset, badgeRadius, paint);
                if (drawNum) {
                    paint.setColor(Color.WHITE);
                    float textX = x - badgeOffset - paint.measureText(numberText) / 2;
                    float textY = y - badgeOffset + getTextHeight(numberText, paint) / 2;
                    canvas.drawText(numberText, textX, textY, paint);
                }
            } else {
                // In the centred pose the badge keeps the side of the previous pose; when the last
                // pose was also 0, no badge is drawn.
                if (lastStatus == 1) {
                    canvas.drawCircle(x + badgeOffset, y - badgeOffset, badgeRadius, paint);
                    if (drawNum) {
                        paint.setColor(Color.WHITE);
                        float textX = x + badgeOffset - paint.measureText(numberText) / 2;
                        float textY = y - badgeOffset + getTextHeight(numberText, paint) / 2;
                        canvas.drawText(numberText, textX, textY, paint);
                    }
                } else if (lastStatus == 2) {
                    canvas.drawCircle(x - badgeOffset, y - badgeOffset, badgeRadius, paint);
                    if (drawNum) {
                        paint.setColor(Color.WHITE);
                        float textX = x - badgeOffset - paint.measureText(numberText) / 2;
                        float textY = y - badgeOffset + getTextHeight(numberText, paint) / 2;
                        canvas.drawText(numberText, textX, textY, paint);
                    }
                }
            }

        }
        // Restores the camera only when the early restore for a return from a side pose did not
        // already run.
        if (status != 0 || lastStatus == 0) {
            camera.restore();
        }
        // Remembered so the next frame knows whether it is returning from a side pose.
        lastStatus = status;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the view is always a square of twice outerRadius, e.g.
        // 100 by 100 px at density 2.0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = outerRadius * 2;
        int desiredHeight = outerRadius * 2;
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public final float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int height = rect.height();
        // Shrinks the measured glyph bounds slightly, e.g. a 22 px tall string gives 20.0.
        return height / 1.1f;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDotNum(int num, Animator.AnimatorListener listener) {
        if (numberOnly) {
            setNumber(num);
        } else {
            // Pulses between 1.0 and 0.6 twice over three seconds; the caller's listener is added
            // before the one that receives num.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.6f, 1.0f, 0.6f);
            animator.setInterpolator(interpolator);
            animator.setDuration(3000L);
            animator.addUpdateListener(new DotAnimatorUpdateListener(this));
            animator.addListener(listener);
            animator.addListener(new DotNumAnimatorListener(this, num));
            animator.start();
        }
    }

    public void setDrag(boolean isDragging, float progress, boolean flip) {
        dragging = isDragging;
        flipEnabled = flip;
        // Zero or negative progress, and a repeated value, keep the previous dragProgress.
        if (progress > 0 && progress != dragProgress) {
            dragProgress = progress;
        }
        // A new drag animation starts only in the centred pose and never while one is still
        // running, so repeated setDrag calls during a drag do not restart it.
        if (isDragging && status == 0) {
            if (dragAnimator != null && dragAnimator.isRunning()) {
                return;
            }
            dragAnimator = ValueAnimator.ofFloat(0f, 6f, 12f, 0f);
            dragAnimator.setInterpolator(interpolator);
            dragAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotationFactor = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            dragAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ending the animation clears the drag flags, so the next frame draws the
                    // normal pose with its discs.
                    dragging = false;
                    flipEnabled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            dragAnimator.setDuration(1000L);
            dragAnimator.start();
        }
    }

    public void setDrawDarkBg(boolean drawDarkBg) {
        this.drawDarkBg = drawDarkBg;
        invalidate();
    }

    public void setDrawNum(boolean drawNum) {
        this.drawNum = drawNum;
    }

    public void setStatus(int status) {
        this.status = status;
        // Any pose change ends the drag look, and side poses always draw the dark background.
        dragging = false;
        if (status != 0) {
            setDrawNum(drawNum);
            drawDarkBg = true;
        }
        invalidate();
    }

    public final int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 25 dp at density 2.75 gives 69.25 plus 0.5, truncated
        // to 69.
        return (int) (dp * scale + 0.5f);
    }

    public final void setNumber(int number) {
        // Positive numbers become badge text, and an unchanged value skips the redraw; zero or
        // negative clears the badge and always redraws.
        if (number > 0) {
            String text = String.valueOf(number);
            if (!TextUtils.equals(numberText, text)) {
                numberText = text;
                invalidate();
            }
        } else {
            numberText = null;
            invalidate();
        }
    }
}
