/*
 * Draws a full ring in the edge colour behind the turning arc, with the same stroke width for
 * both.
 */
package com.jalnerix.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The turning arc of a round button, around an edge ring of its own colour. */
public class ActionButtonProgressDrawable extends CircularProgressDrawable {
    private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ActionButtonProgressDrawable(int color, int edgeColor, float strokeWidth) {
        super(color, strokeWidth);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(strokeWidth);
        edge.setColor(edgeColor);
    }

    public void setEdgeColor(int color) {
        edge.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke width is taken off so the ring's outer edge meets the bounds; 48 px bounds
        // with a 4 px stroke give radius 22.
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                (Math.min(getBounds().width(), getBounds().height()) - edge.getStrokeWidth()) / 2f, edge);
        super.draw(canvas);
    }
}
