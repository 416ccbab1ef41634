/*
 * Vertical list layout for the messages screen that always lays out extra space beyond the visible
 * area, so rows just off screen are ready before scrolling reaches them.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

final class MessagesLayoutManager extends LinearLayoutManager
{
    final MessagesFragment fragment;
    
    MessagesLayoutManager(MessagesFragment m, Context c)
    {
        super(c);
        fragment = m;
    }

    // fixed extra layout space of 300 pixels
    @Override
    protected final int getExtraLayoutSpace(RecyclerView.State state)
    {
        return 300;
    }
}
