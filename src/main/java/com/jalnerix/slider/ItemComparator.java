/*
 * Orders ItemInfo objects by ascending position; any other argument type fails its cast.
 */
package com.jalnerix.slider;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj1) {
        return ((ItemInfo) obj).position - ((ItemInfo) obj1).position;
    }
}
