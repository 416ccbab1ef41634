/*
 * Describes a ViewPagerEx to accessibility services: events and node info carry the ViewPagerEx
 * class name and a scrollable flag that needs an adapter with at least two pages, and the
 * scroll-forward and scroll-backward actions move the current item by one page whenever
 * canScrollHorizontally allows that direction.
 */
package com.jalnerix.slider;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

final class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    final ViewPagerEx viewPager;

    ViewPagerAccessibilityDelegate(ViewPagerEx viewpagerex) {
        super();
        viewPager = viewpagerex;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityevent) {
        super.onInitializeAccessibilityEvent(view, accessibilityevent);
        // The class name is reported as ViewPagerEx whichever view is passed in.
        accessibilityevent.setClassName(com.jalnerix.slider.ViewPagerEx.class.getName());
        android.support.v4.view.accessibility.AccessibilityRecordCompat accessibilityrecordcompat = AccessibilityEventCompat.asRecord(accessibilityevent);
        // isScrollable is recomputed on each call, so the flag follows adapter changes without
        // stored state.
        accessibilityrecordcompat.setScrollable(isScrollable());
        // The item range is only filled in when an adapter exists.
        if (accessibilityevent.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED && viewPager.adapter != null) {
            accessibilityrecordcompat.setItemCount(viewPager.adapter.getCount());
            // From and to are both the current item, so the reported range covers just that one
            // item.
            accessibilityrecordcompat.setFromIndex(viewPager.currentItem);
            accessibilityrecordcompat.setToIndex(viewPager.currentItem);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilitynodeinfocompat) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilitynodeinfocompat);
        accessibilitynodeinfocompat.setClassName(com.jalnerix.slider.ViewPagerEx.class.getName());
        accessibilitynodeinfocompat.setScrollable(isScrollable());
        // Each scroll action is offered only when that direction can still move.
        if (viewPager.canScrollHorizontally(1)) {
            accessibilitynodeinfocompat.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (viewPager.canScrollHorizontally(-1)) {
            accessibilitynodeinfocompat.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        boolean flag = true;
        // The base delegate gets the action first; only if it declines does the switch run, and
        // flag then stays true only when the pager was actually moved.
        if (!super.performAccessibilityAction(view, i, bundle)) {
            switch (i) {
                default:
                    flag = false;
                    break;

                case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
                    if (viewPager.canScrollHorizontally(1)) {
                        // From item 2 a forward action requests item 3; the backward branch below
                        // would request item 1.
                        viewPager.setCurrentItem(viewPager.currentItem + 1);
                    } else {
                        flag = false;
                    }
                    break;

                case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
                    if (viewPager.canScrollHorizontally(-1)) {
                        viewPager.setCurrentItem(viewPager.currentItem - 1);
                    } else {
                        flag = false;
                    }
                    break;
            }
        }
        return flag;
    }

    private boolean isScrollable() {
        boolean flag;
        // Needs a non-null adapter with more than one page: a null adapter or a count of 1 gives
        // false, a count of 2 gives true.
        if (viewPager.adapter != null && viewPager.adapter.getCount() > 1) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
