package com.jalnerix.slider;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Timer;

/**
 * The image slider: a pager over its pages, their dots, and a timer that moves to the next page
 * every few seconds until the user touches it.
 */
public class SliderLayout extends RelativeLayout {
    private static final long CYCLE_MILLIS = 4000;
    ViewPagerEx viewPager;
    Handler handler;
    private PagerIndicator indicator;
    private InfinitePagerAdapter adapter;
    private Timer timer;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the pager and its dots. */
    public void initPager() {
        handler = new SliderHandler(this);
        adapter = new InfinitePagerAdapter();
        viewPager = new ViewPagerEx(getContext());
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(new SliderTouchListener(this));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(getContext());
        indicator.setViewPager(viewPager);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        indicator.setGravity(position.getValue());
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule((position.getValue() & android.view.Gravity.TOP) == android.view.Gravity.TOP
                ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        indicator.setLayoutParams(params);
    }

    public void addSlider(BaseSliderView slider) {
        adapter.add(slider);
    }

    public void removeAllSliders() {
        adapter.clear();
    }

    public void startAutoCycle() {
        stopAutoCycle();
        timer = new Timer();
        timer.schedule(new SliderMessageTask(this), CYCLE_MILLIS, CYCLE_MILLIS);
    }

    private void stopAutoCycle() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoCycle();
        super.onDetachedFromWindow();
    }

    /** Moves on to the next page now. */
    public void moveNext() {
        handler.sendEmptyMessage(0);
    }

    /** Starts the timer again, so that the next page waits a full period after a touch. */
    public void resetCycle() {
        startAutoCycle();
    }
}
