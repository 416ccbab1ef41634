/*
 * Keeps the indicator's row of ImageViews equal in number to the adapter's pages, taking the real
 * count from an InfinitePagerAdapter, and then moves the pager forward; invalidation resets the
 * indicator instead.
 */
package com.jalnerix.slider;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

final class PagerIndicatorObserver extends DataSetObserver {
    final PagerIndicator indicator;

    PagerIndicatorObserver(PagerIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public final void onChanged() {
        PagerAdapter adapter = indicator.pager.getAdapter();
        int count = adapter instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();

        // New views are appended at the end and surplus ones removed from the front, so the layout
        // and indicatorViews keep the same order.
        if (count > indicator.count) {
            for (int i = 0; i < count - indicator.count; i++) {
                ImageView view = new ImageView(indicator.context);
                view.setImageDrawable(indicator.indicatorDrawable);
                indicator.addView(view);
                indicator.indicatorViews.add(view);
            }
        } else if (count < indicator.count) {
            for (int i = 0; i < indicator.count - count; i++) {
                indicator.removeView((View) indicator.indicatorViews.get(0));
                indicator.indicatorViews.remove(0);
            }
        }

        indicator.count = count;
        // Example: with 3 pages and current item 5, the pager is set to 3 * 20 + 5 = 65.
        indicator.pager.setCurrentItem(indicator.count * 20 + indicator.pager.getCurrentItem());
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        indicator.reset();
    }
}
