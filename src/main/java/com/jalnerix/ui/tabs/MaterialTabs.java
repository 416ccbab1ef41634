/*
 * Shows a horizontally scrolling row of centered text tabs, colors the selected one, and paints a
 * thin underline under the whole strip plus a thicker bar under the selected tab. Tabs come from
 * setTabs, either called directly or through setViewPager, which reads the adapter's page titles
 * and listens for page changes. Taps and page changes both end in select, which stores the index,
 * recolors every tab and invalidates so onDraw moves the bar. Padding, caps and same-weight
 * settings only reach tabs built by a later setTabs call, so they must be set first.
 */
package com.jalnerix.ui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of text tabs with a line under the selected one. It follows a ViewPager, or stands alone
 * with its own titles and tells a listener which tab was tapped.
 */
public class MaterialTabs extends HorizontalScrollView {

    /** Told the index of a tab the user taps. */
    public interface OnTabViewReselectedListener {
        /**
         * Called on every tap, including a tap on the tab that is already selected.
         */
        void onTabReselected(int index);
    }

    /**
     * The scroll view's only child; it holds one TextView per title in title order, and select
     * casts every child to TextView.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    /**
     * Keeps the Paint's default color until setUnderlineColor is called.
     */
    private final Paint underlinePaint = new Paint();
    private ViewPager pager;
    private OnTabViewReselectedListener listener;
    /**
     * Index of the highlighted tab; onDraw draws no bar when it is outside the strip, because
     * getChildAt then returns null.
     */
    private int selected;
    private boolean sameWeight;
    private boolean allCaps = true;
    private int padding;
    private int textColorSelected = 0xffffffff;
    /**
     * White at alpha 0xb3, that is 179 of 255, about 70% opaque.
     */
    private int textColorUnselected = 0xb3ffffff;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to the view's width when the tabs are narrower, which same-weight
        // tabs need to fill the row.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline and bar are painted there.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Default horizontal padding of 12dp on each side of every tab.
        padding = dp(12);
        indicatorPaint.setColor(0xffffc107);
    }

    /**
     * Truncates toward zero; at density 1.5, dp(1) gives 1 px and dp(3) gives 4 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Read only while setTabs builds the tabs.
     */
    public void setSameWeightTabs(boolean sameWeight) {
        this.sameWeight = sameWeight;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    public void setTabPaddingLeftRight(int padding) {
        this.padding = padding;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
    }

    public void setTextColorUnselected(int color) {
        textColorUnselected = color;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setOnTabViewReselectedListener(OnTabViewReselectedListener listener) {
        this.listener = listener;
    }

    /** Shows the pager's page titles and keeps the selected tab in step with the pager. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Needs an adapter already set on the pager; titles are copied once, at this call.
        CharSequence[] titles = new CharSequence[viewPager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = viewPager.getAdapter().getPageTitle(i);
        }
        // Keeps the highlight in step when the user swipes the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        setTabs(titles);
        // Overrides the clamped selection from setTabs with the pager's current page.
        select(viewPager.getCurrentItem());
    }

    public void setTabs(CharSequence[] titles) {
        // Every call rebuilds the tabs from scratch.
        strip.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setAllCaps(allCaps);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a pager, a tap only moves the pager, and the highlight follows through
                    // the page listener; without one, the tab is selected here.
                    if (pager != null) {
                        pager.setCurrentItem(index);
                    } else {
                        select(index);
                    }
                    if (listener != null) {
                        listener.onTabReselected(index);
                    }
                }
            });
            // Same weight gives each tab width 0 and weight 1, so three tabs on a 300 px strip get
            // 100 px each; otherwise each tab is as wide as its text.
            strip.addView(tab, sameWeight ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Keeps the old selection when it still fits: selected 5 with 3 titles gives min(5, 2) =
        // 2, and no titles gives index 0.
        select(Math.min(selected, Math.max(0, titles.length - 1)));
    }

    private void select(int index) {
        // No range check; an index past the last tab colors every tab as unselected and hides the
        // bar.
        selected = index;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == index ? textColorSelected : textColorUnselected);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // A 1dp line across the full strip width, which can exceed the view's width when the row
        // scrolls.
        canvas.drawRect(0, height - dp(1), strip.getWidth(), height, underlinePaint);
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            // A 3dp bar spanning exactly the selected tab's left and right edges in the strip.
            canvas.drawRect(tab.getLeft(), height - dp(3), tab.getRight(), height, indicatorPaint);
        }
    }
}
