/*
 * Callback reporting a new count, or the current ResultQueue of items.
 */
package com.jalnerix.callback;

import com.jalnerix.control.ResultQueue;

public interface ItemSelectionListener {

    void onCountChanged(int count);

    void onItemsChanged(ResultQueue data);
}
