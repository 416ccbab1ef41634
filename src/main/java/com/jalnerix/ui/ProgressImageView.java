/*
 * Shows an image normally, and when progress mode is on it shows an animated ArrowProgressDrawable
 * instead of the image. Every constructor runs init, which creates the drawable in the wave_first
 * colour, or the skin's accent colour when one is set. It also turns off the drawable's background
 * and registers this view as its callback. setProgressBar starts or stops the drawable on
 * Honeycomb and later, and on older APIs it animates the whole view instead.
 */
package com.jalnerix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalnerix.R;
import com.jalnerix.config.SkinManager;

public class ProgressImageView extends ImageView {
    private ArrowProgressDrawable mDrawable;

    private boolean isProgressBar = false;
    public ProgressImageView(Context context) {
        super(context);
        init();;
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        mDrawable = new ArrowProgressDrawable(
                getResources().getColor(R.color.wave_first),
                4.0F);
        // An accent colour of 0 counts as unset and keeps the resource colour.
        if (SkinManager.currentColors != null && SkinManager.currentColors.accentColor != 0){
            mDrawable.setColor(SkinManager.currentColors.accentColor);
        }
        mDrawable.setDrawBackground(false);
        // With the view as its callback and verifyDrawable accepting it, the drawable's
        // invalidations trigger redraws.
        mDrawable.setCallback(this);
    }

    public boolean isProgressBar() {
        return isProgressBar;
    }

    public void setProgressBar(boolean isProgressBar) {
        this.isProgressBar = isProgressBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(isProgressBar) {
                mDrawable.start();
            }else{
                mDrawable.stop();
            }
        }else{
            if(isProgressBar) {
                // Older APIs cannot animate the drawable, so the view itself runs the circular
                // animation.
                final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.circular);
                startAnimation(animation);
            }else{
                clearAnimation();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The pivot is centred so view transforms act around the middle.
            setPivotX(w / 2);
            setPivotY(h / 2);
        }

        // The drawable fills the whole view and follows every size change.
        mDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable and the image are never drawn together; progress mode replaces the image
        // entirely.
        if(isProgressBar){
            mDrawable.draw(canvas);
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }
}
