/*
 * Supplies the four pages of the Wi-Fi manager pager. As its page-change listener it also records
 * the selected page in the owning fragment's reservedIndex. Page titles are read by position from
 * the fragment's tabTitles array.
 */
package com.jalnerix.gui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

final class WiFiManagerPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    final WiFiManagerFragment fragment;

    public WiFiManagerPagerAdapter(WiFiManagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public final Fragment getItem(final int position) {
        // This local shadows the field of the same name, so inside getItem it means the page being
        // built.
        Fragment fragment = null;
        // The order is 0 tools, 1 Wi-Fi list, 2 discovery, 3 settings; any other position falls
        // back to a new list page.
        if (position == 1) {
            fragment = new WiFiListFragment();
        } else if (position == 0) {
            fragment = new ToolsFragment();
        } else if (position == 2) {
            fragment = new DiscoveryFragment();
        } else if (position == 3) {
            fragment = new SettingsFragment();
        } else {
            fragment = new WiFiListFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with getItem and with tabTitles, which is indexed directly and throws if it
        // has fewer than four entries.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragment.tabTitles[ position ];
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.reservedIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
