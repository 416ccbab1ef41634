/*
 * Fixed-size circular ImageView that shows its image plus a drawn circle, or in progress mode only
 * an animated ArrowProgressDrawable. The constructor turns a size code attribute into radius and
 * shadow, prefers the skin's primary color to the resource color, and registers this view as the
 * drawable's callback. setProgressBar switches modes and starts or stops the animation, and
 * isRight and isWrong swap in an icon and leave progress mode. Static helpers blend, re-alpha and
 * darken ARGB colors.
 */
package com.jalnerix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalnerix.R;
import com.jalnerix.ArrowViewAttrs;
import com.jalnerix.config.SkinManager;

public class ArrowLoadingView extends ImageView {
    /**
     * Size codes read from index 0 of ARROW_LOADING_VIEW; LARGE is the default and any unknown
     * code falls to the NORMAL branch.
     */
    private final static int LARGE = 3;
    private final static int NORMAL = 1;
    private final static int SMALL = 2;

    // FAB background colors
    protected int mBackgroundColor;
    /**
     * Set only by setBackgroundColor, as the color with its HSV value times 0.85; it stays 0 until
     * then.
     */
    protected int mBackgroundColorDarker;

    private ArrowProgressDrawable mDrawable;
    private boolean isProgressBar = false;

    protected final ShapeDrawable mBackgroundDrawable;
    protected int mShadowOffset;
    protected final int mFabSize;
    protected int mFabRadius;
    protected View mAttachedToView;

    public ArrowLoadingView(Context context) {
        this(context, null);
    }

    public ArrowLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_INSIDE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        TypedArray a = context.obtainStyledAttributes(attrs, ArrowViewAttrs.ARROW_LOADING_VIEW, 0, 0);
        mFabSize = a.getInt(0, LARGE);
        a.recycle();

        // Example at density 2: SMALL gives radius 40 px, NORMAL 58 px, LARGE 90 px, each with a 4
        // px shadow offset.
        switch (mFabSize) {
            case SMALL:
                mShadowOffset = (int) (2.0f * density);
                mFabRadius = (int) (20.0f * density);
                break;
            case LARGE:
                mShadowOffset = (int) (2.0f * density);
                mFabRadius = (int) (45.0f * density);
                break;
            case NORMAL:
            default:
                mShadowOffset = (int) (2.0f * density);
                mFabRadius = (int) (29.0f * density);
                break;
        }

        mBackgroundColor = ContextCompat.getColor(getContext(), R.color.actionbar_bg);
        // A skin primary color of 0 counts as unset, keeping actionbar_bg.
        if(SkinManager.currentColors != null && SkinManager.currentColors.primaryColor != 0){
            mBackgroundColor = SkinManager.currentColors.primaryColor;
        }
        mBackgroundDrawable = new ShapeDrawable(new OvalShape());
        Paint paint = mBackgroundDrawable.getPaint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setShadowLayer(mShadowOffset, 1.0f, 1.0f, 0x60000000);
        paint.setColor(mBackgroundColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The view is drawn through a software layer using this paint; setLayerType exists
            // only from API 11, hence the check.
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }

        mDrawable = new ArrowProgressDrawable(mBackgroundColor, 6);
        mDrawable.setDrawBackground(false);
        // The callback, together with verifyDrawable, lets the drawable's animation frames
        // invalidate this view.
        mDrawable.setCallback(this);

        isProgressBar = false;

    }

    public void isWrong() {
        setImageResource(R.drawable.ic_close_white);
        // setProgressBar(false) stops the animation and re-enables clicks, so onDraw shows the new
        // icon.
        setProgressBar(false);
    }

    public void isRight() {
        setImageResource(R.drawable.ic_check_white);
        setProgressBar(false);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: LARGE at density 2 gives 2 * 90 + 3 * 4 = 192 px; the same exact spec is passed
        // for height, so the view is square and the parent's specs are ignored.
        int size = (mFabRadius * 2) + (mShadowOffset * 3);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public boolean isProgressBar() {
        return isProgressBar;
    }

    public void setProgressBar(boolean isProgressBar) {
        this.isProgressBar = isProgressBar;
        // The view is not clickable while spinning and becomes clickable again on leaving progress
        // mode.
        setClickable(!isProgressBar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isProgressBar) {
                mDrawable.start();
            } else {
                mDrawable.stop();
            }
        } else {
            // Below API 11 a view animation from R.anim.circular is applied to the whole view
            // instead of starting the drawable.
            if (isProgressBar) {
                this.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.circular));
            } else {
                this.clearAnimation();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pivot at the center, e.g. 192 x 192 gives 96, 96, so view-level rotation or scaling
            // stays centered.
            setPivotX(w / 2);
            setPivotY(h / 2);
        }
        mDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside progress mode the image is drawn and then the drawable's circle; in progress
        // mode only the animated drawable is drawn.
        if (!isProgressBar) {
            super.onDraw(canvas);

            mDrawable.drawCircle(canvas);

        }

        if (isProgressBar) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundColorDarker = getDarkerColor(mBackgroundColor);

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.getPaint().setColor(color);
        }

        invalidate();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Any background other than a ColorDrawable, null included, throws
        // UnsupportedOperationException.
        if (!(background instanceof ColorDrawable)) {
            throw new UnsupportedOperationException(
                    "only color drawable are supported for now");
        }
        ColorDrawable colorDrawable = (ColorDrawable) background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setBackgroundColor(colorDrawable.getColor());
        } else {
            // Below API 11 the drawable's color is not read and the current color is applied
            // again.
            setBackgroundColor(mBackgroundColor);
        }
    }

    protected static int transformColor(int startColor, int endColor, float progress) {
        float inverseProgress = 1.0f - progress;
        // Each channel is blended linearly and truncated: alpha from 0 to 255 at progress 0.25
        // gives 0 * 0.75 + 255 * 0.25 = 63.75, so 63.
        int a = (int) ((Color.alpha(startColor)) * inverseProgress
                + (Color.alpha(endColor)) * progress);
        int r = (int) ((Color.red(startColor)) * inverseProgress
                + (Color.red(endColor)) * progress);
        int g = (int) ((Color.green(startColor)) * inverseProgress
                + (Color.green(endColor)) * progress);
        int b = (int) ((Color.blue(startColor)) * inverseProgress
                + (Color.blue(endColor)) * progress);
        return Color.argb(a, r, g, b);
    }

    protected static int transformAlpha(int startColor, int fromAlpha,
                                        int toAlpha, float progress) {
        // Progress weights fromAlpha: progress 1 yields fromAlpha and 0 yields toAlpha; from 255
        // to 0 at 0.5 gives 127.
        int newAlpha = (int) (fromAlpha * progress + toAlpha * (1.0f - progress));
        return setAlpha(startColor, newAlpha);
    }

    protected static int setAlpha(int color, int alpha) {
        // Keeps the low 24 RGB bits and puts alpha in the top byte; alpha must be 0..255 since it
        // is shifted without masking.
        return (color & 0xFFFFFF) | (alpha << 24);
    }

    protected static int getDarkerColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value is scaled, so hue and saturation hold; a value of 1.0 becomes 0.85.
        hsv[2] *= 0.85f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }
}
