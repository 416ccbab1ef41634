/*
 * Lays out a centered row of dots, each an 8 dp white oval, and dims all but the current page's
 * dot. setViewPager subscribes to the adapter's changes through PagerIndicatorObserver and to page
 * selection, which drives select. reset empties the row and sets the count back to zero.
 */
package com.jalnerix.slider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A dot for each slider page, the current one solid. */
public class PagerIndicator extends LinearLayout {
    final Context context;
    final Drawable indicatorDrawable;
    final List<ImageView> indicatorViews = new ArrayList<ImageView>();
    ViewPagerEx pager;
    int count;

    public PagerIndicator(Context context) {
        super(context);
        this.context = context;
        setGravity(Gravity.CENTER);
        // 8 dp converted to pixels for this screen's density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffffffff);
        dot.setSize(size, size);
        indicatorDrawable = dot;
    }

    void setViewPager(ViewPagerEx viewPager) {
        pager = viewPager;
        // getAdapter() must already return the adapter here, so the pager needs it before this
        // call.
        pager.getAdapter().registerDataSetObserver(new PagerIndicatorObserver(this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            // Positions come from the endless adapter, so they are reduced by count. With 3 dots,
            // position 10 lights dot 1 and dims the others to 40%. With no count, every dot is
            // dimmed.
            indicatorViews.get(i).setAlpha(count > 0 && i == position % count ? 1f : 0.4f);
        }
    }

    /** Removes the dots. */
    void reset() {
        removeAllViews();
        indicatorViews.clear();
        count = 0;
    }
}
