/*
 * Callback receiving the loaded items, or notice that the load found none.
 */
package com.jalnerix.callback;

import java.util.List;

public interface ListLoadListener {
    void itemsLoaded(List items);
    void onEmpty();
}
