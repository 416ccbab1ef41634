/*
 * Package-private mutable record that ItemComparator sorts by its position field.
 */
package com.jalnerix.slider;

final class ItemInfo {
    float offset;
    Object object;
    int position;
    boolean scrolling;
    float widthFactor;
}
