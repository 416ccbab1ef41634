/*
 * Draws a 270-degree arc that starts at the top. While running, each draw rotates the arc by the
 * time elapsed since start and asks for another frame, so it keeps turning until stop. stop puts
 * the arc back at its rest position.
 */
package com.jalnerix.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** A ring arc that turns while running; the arc is drawn in the colour, the stroke in pixels. */
public class CircularProgressDrawable extends Drawable implements Animatable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private long startTime;

    public CircularProgressDrawable(int color, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the stroke plus one pixel keeps the round-capped stroke inside the bounds.
        float inset = paint.getStrokeWidth() / 2 + 1;
        oval.set(getBounds());
        oval.inset(inset, inset);
        // The arc makes one turn per second, at 0.36 degrees per millisecond over a 1000 ms cycle;
        // 250 ms after start it begins 90 degrees further on, at 0 degrees (three o'clock).
        float start = running ? (SystemClock.uptimeMillis() - startTime) % 1000 * 0.36f : 0;
        canvas.drawArc(oval, start - 90, 270, false, paint);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
