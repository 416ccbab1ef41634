/*
 * Maps a huge virtual page count onto the real pages by position modulo their number, so the pager
 * can keep moving forward. Each page's view is built on demand, added to the pager's container and
 * used as its own key.
 */
package com.jalnerix.slider;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The slider's pages, repeated without end so that the pager can always move on. */
public class InfinitePagerAdapter extends PagerAdapter {
    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();

    void add(BaseSliderView slider) {
        sliders.add(slider);
        notifyDataSetChanged();
    }

    void clear() {
        sliders.clear();
        notifyDataSetChanged();
    }

    /** The number of distinct pages. */
    public int getRealCount() {
        return sliders.size();
    }

    @Override
    public int getCount() {
        // Zero when there are no pages, so instantiateItem's modulo never meets a size of zero.
        // Half of Integer.MAX_VALUE leaves room to add to a position without overflow.
        return sliders.isEmpty() ? 0 : Integer.MAX_VALUE / 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three pages, position 7 shows page 7 % 3 = 1.
        View view = sliders.get(position % sliders.size()).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every view after add or clear, because a position
        // does not name one page.
        return POSITION_NONE;
    }
}
