package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView.State;

final class CommentsLayoutManager extends LinearLayoutManager {
    final CommentsFragment fragment;

    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    CommentsLayoutManager(CommentsFragment cf, Context context) {
        super(context);
        this.fragment = cf;
    }

    /**
     * Returned for every state, so each layout pass also lays out 300 pixels of off-screen items.
     */
    @Override
    protected final int getExtraLayoutSpace(State state) {
        /* 额外的布局空间（像素），用于提前布局屏幕外的items */
        return 300;
    }
}
