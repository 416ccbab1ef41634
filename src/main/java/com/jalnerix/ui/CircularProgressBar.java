/*
 * Plain View that paints a CircularProgressDrawable over its own drawing and animates it only
 * while its window is visible. From API 11 the drawable's own start and stop drive it; below that
 * a view animation from R.anim.circular is applied to the whole view. The color starts as
 * actionbar_bg and is replaced by the skin's primary color when one is set.
 */
package com.jalnerix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jalnerix.R;
import com.jalnerix.config.SkinManager;

public class CircularProgressBar extends View {

    private CircularProgressDrawable mDrawable;

    public CircularProgressBar(Context context){
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs,
                               int defaultStyle) {
        super(context, attrs, defaultStyle);

        int primaryDarkColor = getResources().getColor(R.color.actionbar_bg);
        mDrawable = new CircularProgressDrawable(primaryDarkColor, 4);
        // A skin color of 0 counts as unset, leaving the resource color.
        if(SkinManager.currentColors != null && SkinManager.currentColors.primaryColor != 0){
            mDrawable.setColor(SkinManager.currentColors.primaryColor);
        }
        // This callback, with the verifyDrawable match below, lets the drawable's invalidations
        // redraw this view.
        mDrawable.setCallback(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (visibility == View.VISIBLE) {
                mDrawable.start();
            } else {
                mDrawable.stop();
            }
        } else {
            if (visibility == View.VISIBLE) {
                this.clearAnimation();
                this.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.circular));
            } else {
                this.clearAnimation();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only below API 11 does hiding the view stop anything here, by clearing the view
        // animation; the drawable is not stopped by this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (visibility != View.VISIBLE) {
                this.clearAnimation();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The drawable fills the whole view, so its size follows every size change.
        mDrawable.setBounds(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so it sits on top of the background and any content.
        mDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }
}
