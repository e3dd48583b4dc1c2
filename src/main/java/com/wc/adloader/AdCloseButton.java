/*
 * Paints itself entirely in onDraw: a half-transparent black disc sized to the shorter side, then
 * two white diagonals spanning the padded area, so the padding sets how small the X is.
 */
package com.wc.adloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The float ad's close button: a white X on a dark round background.
 */
public class AdCloseButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdCloseButton(Context context) {
        super(context);
        // The stroke is 2 dp in pixels, e.g. 6 px at density 3; only the lines use it, since the
        // disc is drawn with the default fill style.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(Color.argb(128, 0, 0, 0));
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
        paint.setColor(Color.WHITE);
        float l = getPaddingLeft(), t = getPaddingTop(), r = w - getPaddingRight(), b = h - getPaddingBottom();
        canvas.drawLine(l, t, r, b, paint);
        canvas.drawLine(r, t, l, b, paint);
    }
}
