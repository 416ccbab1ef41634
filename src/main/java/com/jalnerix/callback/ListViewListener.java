package com.jalnerix.callback;

import java.util.List;

/**
 * onStart2 and onRefresh2 carry no data. Only onListUpdated carries a list.
 */
public interface ListViewListener {

    void onStart2();

    void onRefresh2();

    void onListUpdated(List list);
}
