/*
 * Runnable that sets the pager's current item to its own value and then calls populate.
 */
package com.jalnerix.slider;

final class ViewPagerUpdater implements Runnable {
    final ViewPagerEx viewPager;

    ViewPagerUpdater(ViewPagerEx viewpagerex) {
        viewPager = viewpagerex;
    }

    @Override
    public final void run() {
        viewPager.setCurrentItem(viewPager.currentItem);
        viewPager.populate();
    }
}
