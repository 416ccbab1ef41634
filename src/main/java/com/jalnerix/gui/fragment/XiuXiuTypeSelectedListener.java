/*
 * Reacts to the publish-type spinner by clearing the title, content and URL inputs and showing the
 * view groups each type needs. Positions follow the numbering XiuXiuSubmitDialogCallback checks,
 * where 2 and 3 read a URL and 4 reads a title.
 */
package com.jalnerix.gui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class XiuXiuTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final XiuXiuFragment fragment;
    private final EditText titleInput;
    private final EditText contentInput;
    private final EditText urlInput;
    private final View firstView;
    private final View secondView;
    private final View thirdView;

    XiuXiuTypeSelectedListener(XiuXiuFragment fragment, EditText titleInput, EditText contentInput,
                               EditText urlInput, View firstView, View secondView, View thirdView) {
        this.fragment = fragment;
        this.titleInput = titleInput;
        this.contentInput = contentInput;
        this.urlInput = urlInput;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Text is cleared on every selection, including the one the spinner reports when first
        // laid out, so switching type always starts from empty fields and typed input never
        // carries over to another kind.
        titleInput.setText("");
        contentInput.setText("");
        urlInput.setText("");
        // By position: 0 and 1 show only secondView; 2 and 3 show secondView and thirdView; 4
        // shows firstView and secondView. secondView is visible for every handled position.
        if (position == 0) {
            // Each view is null-checked, so a layout lacking one still works; positions above 4
            // clear the text but leave visibility as it was.
            if (this.firstView != null) {
                this.firstView.setVisibility(View.GONE);
            }
            if (this.secondView != null) {
                this.secondView.setVisibility(View.VISIBLE);
            }
            if (this.thirdView != null) {
                this.thirdView.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            if (this.firstView != null) {
                this.firstView.setVisibility(View.GONE);
            }
            if (this.secondView != null) {
                this.secondView.setVisibility(View.VISIBLE);
            }
            if (this.thirdView != null) {
                this.thirdView.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (this.firstView != null) {
                this.firstView.setVisibility(View.GONE);
            }
            if (this.secondView != null) {
                this.secondView.setVisibility(View.VISIBLE);
            }

            if (this.thirdView != null) {
                this.thirdView.setVisibility(View.VISIBLE);
            }
        } else if (position == 3) {
            if (this.firstView != null) {
                this.firstView.setVisibility(View.GONE);
            }
            if (this.secondView != null) {
                this.secondView.setVisibility(View.VISIBLE);
            }

            if (this.thirdView != null) {
                this.thirdView.setVisibility(View.VISIBLE);
            }
        } else if (position == 4) {
            if (this.firstView != null) {
                this.firstView.setVisibility(View.VISIBLE);
            }
            if (this.secondView != null) {
                this.secondView.setVisibility(View.VISIBLE);
            }
            if (this.thirdView != null) {
                this.thirdView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }
}
