/*
 * Draws a round, shadowed button behind its image and can overlay a spinning progress ring while
 * it is busy. The constructor reads the size option from styled attributes and derives the shadow
 * offset and radius from it. onMeasure turns those into a fixed square size, and onDraw paints the
 * oval, then the image, then the ring. The background colour is shared by the oval paint and the
 * ring drawable, so every colour change goes through setBackgroundColor to keep both in step.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalnerix.R;
import com.jalnerix.Styleable;

public class FloatingActionButton extends ImageView {

  /**
   * Oval that stands in for the view background; onDraw re-bounds it on every frame.
   */
  protected final ShapeDrawable mBackgroundDrawable;

  protected int mShadowOffset;
  protected int mBackgroundColor;
  /**
   * Set by setBackgroundColor to 85% of the colour's HSV value.
   */
  protected int mBackgroundColorDarker;
  protected int mEdgeColor;
  protected int mFabRadius;
  protected View mAttachedToView;

  /**
   * Either NORMAL or SMALL; any other attribute value is sized as NORMAL.
   */
  protected final int mFabSize;
  protected final int mFabAttachPadding;
  protected final int mFabRevealAfterMs;

  private static final int NORMAL = 1;
  private static final int SMALL = 2;

  /**
   * Progress ring drawn over the button. It is registered with this view as its callback and
   * accepted by verifyDrawable, so its animation frames redraw the view.
   */
  private ActionButtonProgressDrawable mDrawable;
  
  private boolean isProgressBar = false;
  
  public FloatingActionButton(Context context) {
    this(context, null);
  }

  public FloatingActionButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setScaleType(ScaleType.CENTER_INSIDE);

    // Screen density, used to turn the dp sizes below into pixels; at density 2, a radius of 29
    // becomes 58 px.
    final float overlayScale = getResources().getDisplayMetrics().density;
    final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ArrowViewAttrs, 0, 0);

    mFabSize = a.getInt(7, NORMAL);
    mFabAttachPadding = (int) a.getDimension(8,
        16 * overlayScale);
    mFabRevealAfterMs = a.getInteger(9,
        -1);
    // The TypedArray must be recycled once its values are read.
    a.recycle();

    switch (mFabSize) {
      case SMALL:
        mShadowOffset = (int) (2 * overlayScale);
        mFabRadius = (int) (20 * overlayScale);
        break;
      case NORMAL:
      default:
        mShadowOffset = (int) (2 * overlayScale);
        mFabRadius = (int) (29 * overlayScale);
        break;
    }

    mBackgroundColor = getResources().getColor(R.color.wave_first);
    mEdgeColor = getResources().getColor(R.color.wave_secord);
    mBackgroundDrawable = new ShapeDrawable(new OvalShape());
    final Paint paint = mBackgroundDrawable.getPaint();
    paint.setAntiAlias(true);
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    // The shadow spreads by mShadowOffset around the oval, and onDraw insets the oval by that same
    // amount so the shadow stays inside the view.
    paint.setShadowLayer(mShadowOffset, 1, 1, 0x60000000);
    paint.setColor(mBackgroundColor);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // The shadow layer on a shape is rendered on a software layer, so the view is switched to
      // one when the API allows.
      setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }
    
    // Ring colours match the button: the fill is the background colour and the edge uses
    // mEdgeColor.
    mDrawable = new ActionButtonProgressDrawable(mBackgroundColor, mEdgeColor, 6);
    mDrawable.setCallback(this);
    
    isProgressBar = false; 
  }
  public int getEdgeColor() {
    return this.mEdgeColor;
  }

  public void setEdgeColor(int color) {
    this.mEdgeColor = color;
    if (mDrawable != null) {
      mDrawable.setEdgeColor(mEdgeColor);
    }
    invalidate();
  }
  
  @Override
  protected boolean verifyDrawable(Drawable who) {
    // Without this check, invalidations from mDrawable's callback would be ignored and the ring
    // would not animate.
    return who == mDrawable || super.verifyDrawable(who);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's specs are ignored and the view is always an exact square. With NORMAL size at
    // density 2 this gives 58*2 + 4*3 = 128 px.
    final int mDiameter = mFabRadius * 2 + mShadowOffset * 3;
    final int size = MeasureSpec.makeMeasureSpec(mDiameter, MeasureSpec.EXACTLY);
    super.onMeasure(size, size);
  }

  public boolean isProgressBar() {
    return isProgressBar;
  }
  
  public void setProgressBar(boolean isProgressBar) {
    this.isProgressBar = isProgressBar;
    // The button cannot be clicked while it shows progress.
    this.setClickable(!isProgressBar);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if(isProgressBar) {
        mDrawable.start();
      }else{
        mDrawable.stop();
      }
    }else{
      if(isProgressBar) {
        // Older APIs cannot animate the ring drawable, so the whole view is animated instead.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.circular);
        startAnimation(animation);
      }else{
        clearAnimation();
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
      // The pivot is placed at the centre so view animations and transforms act around the middle
      // of the circle.
      setPivotX(w / 2);
      setPivotY(h / 2);
    }

    // The ring covers the whole view, shadow area included, unlike the inset oval.
    mDrawable.setBounds(0, 0, w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The oval is inset by mShadowOffset on each side to leave room for its shadow.
    mBackgroundDrawable.setBounds(mShadowOffset, mShadowOffset, getWidth() - mShadowOffset, getHeight() - mShadowOffset);
    mBackgroundDrawable.draw(canvas);
    super.onDraw(canvas);
    if(isProgressBar){
      mDrawable.draw(canvas);
    }
  }

  @Override
  public void setBackgroundColor(int color) {
    // This overrides View's method, so the view's real background is never set; the oval paint and
    // the ring are recoloured instead.
    mBackgroundColor = color;
    mBackgroundColorDarker = getDarkerColor(color);

    // These null checks cover calls that arrive before the constructor has assigned the drawables.
    if (mBackgroundDrawable != null) {
      mBackgroundDrawable.getPaint().setColor(color);
    }
    if (mDrawable != null) {
      mDrawable.setColor(mBackgroundColor);
    }
    invalidate();
  }

  @Override
  public void setBackgroundDrawable(Drawable drawable) {
    // Any drawable other than a ColorDrawable throws UnsupportedOperationException.
    if(!(drawable instanceof ColorDrawable)) {
      throw new UnsupportedOperationException("only color drawable are supported for now");
    }

    final ColorDrawable colorDrawable = (ColorDrawable)drawable;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
      setBackgroundColor(colorDrawable.getColor());
    } else {
      // Below Honeycomb the drawable's colour is ignored and the current colour is applied again.
      setBackgroundColor(mBackgroundColor);
    }
  }

  /**
   * Blends channel by channel in a straight line between the two colours. Ratio 0 gives colorFrom
   * and ratio 1 gives colorTo; at ratio 0.25, red going from 0 to 200 gives 50.
   */
  protected static int transformColor(int colorFrom, int colorTo, float ratio) {
    final float ratioInv = 1f - ratio;

    return Color.argb(
        (int) (Color.alpha(colorFrom) * ratioInv + Color.alpha(colorTo) * ratio),
        (int) (Color.red(colorFrom) * ratioInv + Color.red(colorTo) * ratio),
        (int) (Color.green(colorFrom) * ratioInv + Color.green(colorTo) * ratio),
        (int) (Color.blue(colorFrom) * ratioInv + Color.blue(colorTo) * ratio)
    );
  }

  /**
   * The weights run the other way from transformColor: ratio 1 gives alphaFrom and ratio 0 gives
   * alphaTo.
   */
  protected static int transformAlpha(int color, int alphaFrom, int alphaTo, float ratio) {
    final float ratioInv = 1f - ratio;

    return setAlpha(
        color,
        (int) (alphaFrom * ratio + alphaTo * ratioInv)
    );
  }

  /**
   * Keeps the low 24 RGB bits and puts alpha in the top byte, so alpha should be in the range 0 to
   * 255. For example, alpha 0x80 gives 0x80RRGGBB.
   */
  protected static int setAlpha(int color, int alpha) {
    int alphaShifted = alpha << 24;
    return (0xFFFFFF & color) | alphaShifted;
  }

  /**
   * Scales the HSV value by 0.85, so a value of 1.0 becomes 0.85. HSVToColor returns an opaque
   * colour, which means any alpha in the input is dropped.
   */
  protected static int getDarkerColor(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    hsv[2] *= 0.85f;
    return Color.HSVToColor(hsv);
  }
}
