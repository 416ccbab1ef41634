/*
 * Callback for changes of list position and for a loaded list.
 */
package com.jalnerix.callback;

import java.util.List;

public interface ItemListListener {
    void onPositionChanged(final int position);

    void onListLoaded(List list);
}
