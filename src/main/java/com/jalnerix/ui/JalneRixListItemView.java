/*
 * A LinearLayout row that, once setColorStripe turns it on, paints a 4 dp stripe in the given
 * colour down its left edge as part of its own drawing.
 */
package com.jalnerix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/** A list row with an optional coloured stripe down its left edge. */
public class JalneRixListItemView extends LinearLayout {
    private final Paint stripe = new Paint();
    private boolean showStripe;

    public JalneRixListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; clearing the flag lets the stripe be drawn.
        setWillNotDraw(false);
    }

    public void setColorStripe(boolean show, int color) {
        showStripe = show;
        stripe.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showStripe) {
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            canvas.drawRect(0, 0, width, getHeight(), stripe);
        }
    }
}
