/*
 * Paints a white circle that grows from a screen point until it covers the view, then fills the
 * whole view; before that it draws nothing. startFromLocation turns the point into view
 * coordinates, reports state 1 and animates the radius over 400 ms, then reports state 2 when the
 * animation ends. setToFinishedFrame goes straight to state 2. The listener hears only changes
 * made after it is set, so it must be set before starting.
 */
package com.jalnerix.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalnerix.R;

/**
 * A circle that grows from a point until it fills the view, uncovering a screen. Its listener
 * hears each state: 0 not started, 1 growing, 2 finished.
 */
public class RevealBackgroundView extends View {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /** Hears the reveal's state. */
    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangeListener listener;
    private int state = STATE_NOT_STARTED;
    private int centerX;
    private int centerY;
    private float radius;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.white));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Grows the circle from the point {x, y} on the screen. */
    public void startFromLocation(int[] location) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        // Subtracting the view's own screen position gives view coordinates; a point at (300, 500)
        // in a view placed at (0, 200) gives the centre (300, 300).
        centerX = location[0] - own[0];
        centerY = location[1] - own[1];
        changeState(STATE_FILL_STARTED);
        // The end radius is the view's diagonal, which is at least the distance from any point
        // inside the view to any corner, so the circle covers the view wherever inside it starts.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    /** Shows the view filled at once. */
    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    private void changeState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if (state == STATE_FILL_STARTED) {
            // The radius is whatever the running animation last set, and it reaches the full
            // diagonal just before state 2 switches drawing to the rectangle.
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
