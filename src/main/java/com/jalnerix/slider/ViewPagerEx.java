package com.jalnerix.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;

/** The slider's pager: it can advance one page and keeps its adapter and page at hand. */
public class ViewPagerEx extends ViewPager {
    PagerAdapter adapter;
    int currentItem;

    public ViewPagerEx(Context context) {
        super(context);
        ViewCompat.setAccessibilityDelegate(this, new ViewPagerAccessibilityDelegate(this));
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
        currentItem = getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        currentItem = getCurrentItem();
    }

    /** Moves on to the next page. */
    void advance() {
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    /** Lays the pages out again. */
    void populate() {
        requestLayout();
    }
}
