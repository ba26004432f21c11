/*
 * Draws a progress ring centred in the padded area. The background paint strokes a full circle,
 * and the foreground paint strokes an arc whose sweep is progress over maxProgress, clamped to a
 * full turn. Each setter stores its value and invalidates, so the next onDraw uses it. Nothing is
 * drawn when the padded area has no room.
 */
package com.bellanix.agentliveapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bellanix.agentliveapp.R;

/**
 * A ring: the full circle in the background colour, and from twelve o'clock clockwise an arc for
 * progress / maxProgress in the foreground colour.
 */
public class CircleProgressView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp in pixels, e.g. 12 px at density 3; both paints share it.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.circle_progress_bg));
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(stroke);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        fgPaint.setColor(ContextCompat.getColor(context, R.color.circle_progress_fg));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke because a stroke straddles its path, so the whole
        // ring stays inside the square.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The square is centred along the longer side; a padded area of 200x120 gives size 120 and
        // adds 40 to the left offset.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(oval, bgPaint);
        if (maxProgress > 0 && progress > 0) {
            // Progress above the maximum fills the ring. For example, 30 of 120 sweeps 90 degrees,
            // while 150 of 120 sweeps 360.
            float sweep = 360f * Math.min(progress, maxProgress) / maxProgress;
            canvas.drawArc(oval, -90, sweep, false, fgPaint);
        }
    }
}
