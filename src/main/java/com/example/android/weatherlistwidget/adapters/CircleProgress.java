/*
 * Draws a round progress indicator: a faint full ring with an accent-coloured arc on top whose
 * sweep grows with the progress value. setProgress stores the value and requests a redraw. onDraw
 * then recomputes the ring's bounds from the view's current size every time it draws, so the ring
 * follows any resize.
 */
package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.afollestad.materialdialogs.util.DialogUtils;
import com.example.android.weatherlistwidget.R;

/**
 * Circular progress for uploads: a faint ring with an arc from the top, clockwise, covering the progress
 * (0 to 100) in the accent colour.
 */
public class CircleProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp in pixels, so at density 2.0 it is 8 px wide. Both paints use it.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        int color = DialogUtils.resolveColor(context, R.attr.colorAccent);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(color);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(color);
        // An alpha of 64 out of 255 makes the track about a quarter opaque, so the same accent
        // colour reads as a faint ring under the arc.
        trackPaint.setAlpha(64);
    }

    /**
     * Sets the progress in percent and redraws.
     */
    public void setProgress(int progress) {
        // The value is stored as given, and onDraw turns it into degrees.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is the largest circle that fits, inset by half the stroke so it is not cut off.
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // For example, a 200 by 100 view with an 8 px stroke gives size 100 and inset 4. The oval
        // then runs from 54,4 to 146,96, centred horizontally.
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(oval, trackPaint);
        // A start of -90 degrees is twelve o'clock, and the sweep is that percentage of 360: 25
        // gives 90 degrees, ending at three o'clock. Dividing by 100f keeps 33 at 118.8 degrees
        // instead of truncating it.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
    }
}
