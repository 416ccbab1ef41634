/*
 * Keeps the insert dialog's input rows in step with the type spinner, using the same positions 0
 * to 5 that InsertDialogCallback reads. Each selection first clears all three inputs and
 * re-enables URL and title. It then shows or hides the title, content and URL rows for that type.
 * Each row is null-checked, so a layout without that row still works.
 */
package com.jalnerix.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class InsertTypeListener implements AdapterView.OnItemSelectedListener {

	/** 外部对象 */
	final BrowserActivity activity;

	/** 文本输入框 */
	private final EditText contentInput;

	/** URL输入框 */
	private final EditText urlInput;

	/** 标题输入框 */
	private final EditText titleInput;

	/** 标题行 */
	private final View titleRow;

	/** 内容行 */
	private final View contentRow;

	/** URL行 */
	private final View urlRow;

	InsertTypeListener(final BrowserActivity activity, final EditText contentInput, final EditText urlInput,
	    final EditText titleInput, final View titleRow, final View contentRow, final View urlRow) {
		this.activity = activity;
		this.contentInput = contentInput;
		this.urlInput = urlInput;
		this.titleInput = titleInput;
		this.titleRow = titleRow;
		this.contentRow = contentRow;
		this.urlRow = urlRow;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Clearing on every change stops text typed for one type from carrying over into another.
		contentInput.setText("");
		urlInput.setText("");
		titleInput.setText("");
		urlInput.setEnabled(true);
		titleInput.setEnabled(true);

		// Bookmark: URL and title are filled from the activity's current page and locked, and the
		// content row is hidden. The callback posts the activity's own fields, so these inputs are
		// display only.
		if (position == 0) {
			contentInput.setText("");
			urlInput.setText(activity.pageUrl);
			urlInput.setEnabled(false);
			titleInput.setText(activity.pageTitle);
			titleInput.setEnabled(false);

			if (titleRow != null) {
				titleRow.setVisibility(View.VISIBLE);
			}

			if (contentRow != null) {
				contentRow.setVisibility(View.GONE);
			}

			if (urlRow != null) {
				urlRow.setVisibility(View.VISIBLE);
			}
		} else if (position == 1) {
			if (titleRow != null) {
				titleRow.setVisibility(View.GONE);
			}

			if (contentRow != null) {
				contentRow.setVisibility(View.VISIBLE);
			}

			if (urlRow != null) {
				urlRow.setVisibility(View.GONE);
			}
		} else if (position == 2) {
			if (titleRow != null) {
				titleRow.setVisibility(View.GONE);
			}

			if (contentRow != null) {
				contentRow.setVisibility(View.VISIBLE);
			}

			if (urlRow != null) {
				urlRow.setVisibility(View.GONE);
			}
		} else if (position == 3) {
			if (titleRow != null) {
				titleRow.setVisibility(View.GONE);
			}

			if (contentRow != null) {
				contentRow.setVisibility(View.VISIBLE);
			}

			if (urlRow != null) {
				urlRow.setVisibility(View.VISIBLE);
			}
		} else if (position == 4) {
			if (titleRow != null) {
				titleRow.setVisibility(View.GONE);
			}

			if (contentRow != null) {
				contentRow.setVisibility(View.VISIBLE);
			}

			if (urlRow != null) {
				urlRow.setVisibility(View.VISIBLE);
			}
		} else if (position == 5) {
			if (titleRow != null) {
				titleRow.setVisibility(View.VISIBLE);
			}

			if (contentRow != null) {
				contentRow.setVisibility(View.VISIBLE);
			}

			if (urlRow != null) {
				urlRow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

}
