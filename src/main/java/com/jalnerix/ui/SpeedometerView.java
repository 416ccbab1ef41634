/*
 * Draws a half-round gauge on a disc in the background colour, which is transparent by default.
 * The upper half of a circle is drawn as the arc in the default colour, and each added range is
 * painted over it in its own colour. A label is drawn at each major tick and a needle runs from
 * the centre to the speed. Every setter redraws; setMaxSpeed also drops the added ranges, so
 * ranges must be added after it.
 */
package com.jalnerix.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A half-round speed gauge: coloured ranges on the arc, labelled major ticks, and a needle at the
 * current speed.
 */
public class SpeedometerView extends View {

    /** The text of a tick's label. */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Each range is held as {begin, end, colour}, with the colour stored as a double and cast back
     * to int when drawn.
     */
    private final List<double[]> ranges = new ArrayList<double[]>();
    private LabelConverter labelConverter;
    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private int defaultColor = 0xff999999;
    private double speed;

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp(10));
        needlePaint.setStrokeWidth(dp(3));
        needlePaint.setColor(0xffe53935);
        textPaint.setTextSize(dp(11));
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(0);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLabelConverter(LabelConverter converter) {
        labelConverter = converter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        ranges.clear();
        invalidate();
    }

    public void setMajorTickStep(double step) {
        majorTickStep = step;
        invalidate();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        invalidate();
    }

    public void setBackgroundSpeedTestColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new double[]{begin, end, color});
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    /** Moves the needle to the speed, kept within 0 and the maximum. */
    public void setSpeed(double speed) {
        // The speed is clamped; with maxSpeed 100, 130 becomes 100 and -5 becomes 0.
        this.speed = Math.max(0, Math.min(maxSpeed, speed));
        invalidate();
    }

    public void setSpeed(int speed) {
        setSpeed((double) speed);
    }

    /** Moves the needle to the speed, swinging there when animate is set. */
    public void setSpeed(int speed, boolean animate) {
        if (!animate) {
            setSpeed(speed);
            return;
        }
        // The needle animates from its current value to the target over 300 ms, and each frame
        // goes through the clamping setSpeed.
        ValueAnimator animator = ValueAnimator.ofFloat((float) this.speed, speed);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpeed((double) (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private float angleOf(double value) {
        // Canvas angles run clockwise from three o'clock, so 180 is the left end and 360 the
        // right; with maxSpeed 100, a value of 50 maps to 270, straight up.
        return (float) (180 + 180 * value / maxSpeed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = dp(24);
        // Only the upper half of the circle shows, so the radius must fit half the width and the
        // full height, less the inset. At density 1, a 400 x 240 px view gives radius 176 and
        // centre (200, 200).
        float radius = Math.min(getWidth() / 2f, getHeight()) - inset;
        float cx = getWidth() / 2f;
        float cy = inset + radius;
        canvas.drawCircle(cx, cy, radius + inset / 2, backgroundPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setColor(defaultColor);
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        for (double[] range : ranges) {
            arcPaint.setColor((int) range[2]);
            // The sweep is the range's share of 180 degrees; a range from 60 to 100 out of 100
            // starts at 288 and sweeps 72.
            canvas.drawArc(oval, angleOf(range[0]), (float) (180 * (range[1] - range[0]) / maxSpeed), false, arcPaint);
        }
        // A step of 0 or less draws no labels instead of looping forever; with step 20 and max
        // 100, labels fall at 0, 20, 40, 60, 80 and 100.
        for (double tick = 0; majorTickStep > 0 && tick <= maxSpeed; tick += majorTickStep) {
            double angle = Math.toRadians(angleOf(tick));
            float labelRadius = radius - dp(22);
            // Without a converter, the tick is shown as a whole number.
            String label = labelConverter == null ? String.valueOf((int) tick) : labelConverter.getLabelFor(tick, maxSpeed);
            canvas.drawText(label, cx + (float) Math.cos(angle) * labelRadius, cy + (float) Math.sin(angle) * labelRadius, textPaint);
        }
        double needle = Math.toRadians(angleOf(speed));
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * (radius - dp(8)), cy + (float) Math.sin(needle) * (radius - dp(8)), needlePaint);
    }
}
