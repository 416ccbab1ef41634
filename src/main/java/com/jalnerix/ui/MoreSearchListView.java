package com.jalnerix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the user's own search sites. */
public class MoreSearchListView extends ListView {

    public MoreSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
