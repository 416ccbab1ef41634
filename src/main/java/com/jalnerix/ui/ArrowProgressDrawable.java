package com.jalnerix.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The turning arc, optionally over a filled circle of its colour. */
public class ArrowProgressDrawable extends CircularProgressDrawable {
    private boolean drawBackground = true;

    public ArrowProgressDrawable(int color, float strokeWidth) {
        super(color, strokeWidth);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    /** Fills the bounds' circle in the colour. */
    public void drawCircle(Canvas canvas) {
        Paint fill = new Paint(paint);
        fill.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                Math.min(getBounds().width(), getBounds().height()) / 2f, fill);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawBackground) {
            drawCircle(canvas);
        }
        super.draw(canvas);
    }
}
