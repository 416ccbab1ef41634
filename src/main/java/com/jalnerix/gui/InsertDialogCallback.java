/*
 * Handles the insert dialog's positive button. It reads the type chosen in the spinner, checks the
 * matching input fields, and passes one entry to postEntry with the activity's current post target
 * id, name and extra. Spinner position p always posts entry type p + 1. Bookmarks take the page
 * title and URL stored on the activity rather than the inputs, while the other types read the text
 * fields that InsertTypeListener clears and shows per type. A failed check shows a short toast and
 * returns without posting.
 */
package com.jalnerix.gui;

import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.common.MimeUtils;
import com.jalnerix.common.StringUtils;
import com.afollestad.materialdialogs.MaterialDialog;

final class InsertDialogCallback extends MaterialDialog.ButtonCallback {

	/** 外部对象 */
	final BrowserActivity activity;

	/** 类型下拉框 */
	private final Spinner typeSpinner;

	/** 文本输入框 */
	private final EditText contentInput;

	/** URL输入框 */
	private final EditText urlInput;

	/** 标题输入框 */
	private final EditText titleInput;

	InsertDialogCallback(final BrowserActivity activity, final Spinner typeSpinner, final EditText contentInput,
	    final EditText urlInput, final EditText titleInput) {
		this.activity = activity;
		this.typeSpinner = typeSpinner;
		this.contentInput = contentInput;
		this.urlInput = urlInput;
		this.titleInput = titleInput;
	}

	@Override
	public final void onPositive(final MaterialDialog dialog) {
		// 最后一个参数为条目类型：1 书签，2 文本，3 HTML，4 图片，5 视频，6 笔记
		if (typeSpinner.getSelectedItemPosition() == 0) {
			// Bookmark: the title and URL come from the page the activity last recorded, and the
			// content is empty.
			activity.postEntry(activity.pageTitle, "", activity.pageUrl, activity.postTargetId,
			        activity.postTargetName, activity.postTargetExtra, 1);
		} else if (typeSpinner.getSelectedItemPosition() == 1) {
			String content = contentInput.getText().toString();
			// Text and HTML entries differ only in the type code. Both need non-empty content and
			// send no title or URL.
			if (StringUtils.isEmpty(content)) {
				BestToast.showToast(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.content)),
				        Toast.LENGTH_SHORT);
				return;
			}

			activity.postEntry("", content, "", activity.postTargetId, activity.postTargetName,
			        activity.postTargetExtra, 2);
		} else if (typeSpinner.getSelectedItemPosition() == 2) {
			String content = contentInput.getText().toString();
			if (StringUtils.isEmpty(content)) {
				BestToast.showToast(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.content)),
				        Toast.LENGTH_SHORT);
				return;
			}

			activity.postEntry("", content, "", activity.postTargetId, activity.postTargetName,
			        activity.postTargetExtra, 3);
		} else if (typeSpinner.getSelectedItemPosition() == 3) {
			String url = urlInput.getText().toString();
			String content = contentInput.getText().toString();

			// Checks run in a fixed order: empty URL, empty content, invalid URL, then format.
			// Only the first failure is reported.
			if (StringUtils.isEmpty(url)) {
				Toast.makeText(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.url)),
				        Toast.LENGTH_SHORT).show();
				return;
			} else if (StringUtils.isEmpty(content)) {
				BestToast.showToast(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.content)),
				        Toast.LENGTH_SHORT);
				return;
			} else if (!activity.urlValidator.isValid(url)) {
				BestToast.showToast(activity.getBaseContext(), R.string.url_is_invalid, Toast.LENGTH_SHORT);
				return;
			} else if (!MimeUtils.getInstance().getMimeType(MimeUtils.getExtension(url)).startsWith("image/")) {
				BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_a_picture, Toast.LENGTH_SHORT);
				return;
			}

			activity.postEntry("", content, url, activity.postTargetId, activity.postTargetName,
			        activity.postTargetExtra, 4);
		} else if (typeSpinner.getSelectedItemPosition() == 4) {
			String url = urlInput.getText().toString();
			String content = contentInput.getText().toString();

			if (StringUtils.isEmpty(url)) {
				Toast.makeText(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.url)),
				        Toast.LENGTH_SHORT).show();
				return;
			} else if (StringUtils.isEmpty(content)) {
				BestToast.showToast(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.content)),
				        Toast.LENGTH_SHORT);
				return;
			} else if (!activity.urlValidator.isValid(url)) {
				BestToast.showToast(activity.getBaseContext(), R.string.url_is_invalid, Toast.LENGTH_SHORT);
				return;
			} else if (!"mp4".equalsIgnoreCase(MimeUtils.getExtension(url))
			    && !url.startsWith("http://v.qq.com/cover/") && !url.startsWith("http://v.youku.com/v_show/id_")) {
				BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_video_format, Toast.LENGTH_SHORT);
				return;
			} else if (url.contains("http://v.qq.com/cover/")) {
				try {
					Uri myUri = Uri.parse(url);
					// The id is read from the vid query parameter. A missing id, or one shorter
					// than 10 characters, rejects the link.
					String cid = myUri.getQueryParameter("vid");
					if (StringUtils.isEmpty(cid) || cid.length() < 10) {
						BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_video_format,
						        Toast.LENGTH_SHORT);
						return;
					}

					// Only the id is kept, appended to the player page as its vid parameter.
					url = "http://v.qq.com/iframe/player.html?vid=" + cid;
				} catch (final Exception ex) {
					BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_video_format,
					        Toast.LENGTH_SHORT);
					return;
				}
			} else if (url.contains("http://v.youku.com/v_show/id_")) {
				try {
					// The id sits between the prefix and ".html". For example, a path ending
					// "id_ABCDEFGHIJ.html" is cut at ".html", and removing the prefix leaves
					// "ABCDEFGHIJ", 10 characters, which passes the length check.
					int htmlIndex = url.indexOf(".html");
					if (htmlIndex <= 0) {
						BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_video_format,
						        Toast.LENGTH_SHORT);
						return;
					}

					String cid = url.substring(0, htmlIndex);
					cid = cid.replace("http://v.youku.com/v_show/id_", "");
					if (StringUtils.isEmpty(cid) || cid.length() < 10) {
						BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_video_format,
						        Toast.LENGTH_SHORT);
						return;
					}

					// The extracted id becomes the last path segment of the embed URL.
					url = "http://player.youku.com/embed/" + cid;
				} catch (final Exception ex) {
					BestToast.showToast(activity.getBaseContext(), R.string.it_is_not_video_format,
					        Toast.LENGTH_SHORT);
					return;
				}
			}

			activity.postEntry("", content, url, activity.postTargetId, activity.postTargetName,
			        activity.postTargetExtra, 5);
		} else if (typeSpinner.getSelectedItemPosition() == 5) {
			String title = titleInput.getText().toString();
			String content = contentInput.getText().toString();

			// A note needs both a title and content. If both are empty, only the title message is
			// shown.
			if (StringUtils.isEmpty(title)) {
				BestToast.showToast(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.title)),
				        Toast.LENGTH_SHORT);
				return;
			} else if (StringUtils.isEmpty(content)) {
				BestToast.showToast(activity.getBaseContext(),
				        activity.getString(R.string.is_empty, activity.getString(R.string.content)),
				        Toast.LENGTH_SHORT);
				return;
			}

			activity.postEntry(title, content, "", activity.postTargetId, activity.postTargetName,
			        activity.postTargetExtra, 6);
		}
	}

	/**
	 * Cancel posts nothing.
	 */
	@Override
	public final void onNegative(final MaterialDialog dialog) {

	}

}
