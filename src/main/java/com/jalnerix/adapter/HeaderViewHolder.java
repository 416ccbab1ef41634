/*
 * Holds a header view added to HeaderFooterAdapter; nothing is bound to it, so the view shows as
 * it was added.
 */
package com.jalnerix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    final HeaderFooterAdapter wrapper;

    HeaderViewHolder(HeaderFooterAdapter wrapper, View itemView) {
        super(itemView);
        this.wrapper = wrapper;
    }
}
