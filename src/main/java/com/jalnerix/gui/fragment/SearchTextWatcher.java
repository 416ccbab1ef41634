/*
 * Switches the search screen between typing and history modes as the text changes. Only
 * afterTextChanged does anything.
 */
package com.jalnerix.gui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalnerix.common.StringUtils;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty, so all handling waits until the edit is complete.
     */
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The text is read from searchEditText. Typed text shows the clear button and hides the
        // history.
        if(!StringUtils.isEmpty(this.fragment.searchEditText.getText().toString())) {
            this.fragment.clearButton.setVisibility(View.VISIBLE);
            this.fragment.historyListView.setVisibility(View.GONE);
        } else {
            // When the box is emptied, the clear button hides, the history returns and the
            // fragment decides whether its divider shows.
            this.fragment.clearButton.setVisibility(View.GONE);
            this.fragment.historyListView.setVisibility(View.VISIBLE);
            this.fragment.updateDividerVisibility();
        }

    }

    final SearchFragment fragment;
}
