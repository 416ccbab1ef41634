/*
 * Handles browser menu items by id: 1 loads pageUrl via loadWithReferrer with homeUrl, 2 passes
 * pageUrl to openUrlWithData, and 3 calls copyPageUrl. Every click, including unknown ids, is
 * reported as consumed.
 */
package com.jalnerix.gui;

import android.view.MenuItem;

final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    final BrowserActivity activity;

    MenuItemClickListener(BrowserActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                activity.loadWithReferrer(activity.pageUrl, activity.homeUrl);
                break;
            case 2:
                activity.openUrlWithData("", activity.pageUrl);
                break;
            case 3:
                activity.copyPageUrl();
                break;
        }
        return true;
    }

}
