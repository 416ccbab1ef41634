/*
 * Copies the history suggestion at the tapped position into the search box.
 */
package com.jalnerix.gui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnerix.common.StringUtils;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    SearchItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String text = this.fragment.historyAdapter.getSuggestion(position);
        // A suggestion that StringUtils.isEmpty rejects leaves the box unchanged instead of
        // clearing it.
        if(!StringUtils.isEmpty(text)) {
            this.fragment.searchEditText.setText(text);
        }

    }

    final SearchFragment fragment;
}
