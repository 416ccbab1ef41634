/*
 * Checks a publish dialog's inputs by spinner position and, once every check passes, calls
 * publishXiu with a title, the content, a media URL, the fixed type, category and label, and a
 * kind code from 2 to 6. The first failing check shows one toast and stops, so nothing is
 * published and the fields keep their text. Positions 0 and 1 need only content. Position 2 needs
 * an image URL, 3 a video URL that may be rewritten to a player address, and 4 a title.
 */
package com.jalnerix.gui.fragment;

import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.common.MimeUtils;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.BestToast;
import com.afollestad.materialdialogs.MaterialDialog;

final class XiuXiuSubmitDialogCallback extends MaterialDialog.ButtonCallback {
    final XiuXiuFragment fragment;
    private final Spinner typeSpinner;
    private final EditText contentInput;
    /**
     * type, category and label are passed to publishXiu unchanged for every kind.
     */
    private final int type;
    private final String category;
    private final String label;
    private final EditText urlInput;
    private final EditText titleInput;

    XiuXiuSubmitDialogCallback(XiuXiuFragment fragment, Spinner typeSpinner, EditText contentInput, int type,
                               String category, String label, EditText urlInput, EditText titleInput) {
        this.fragment = fragment;
        this.typeSpinner = typeSpinner;
        this.contentInput = contentInput;
        this.type = type;
        this.category = category;
        this.label = label;
        this.urlInput = urlInput;
        this.titleInput = titleInput;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        // Position 0 sends only the content, with an empty title and URL, as code 2; positions
        // outside 0 to 4 do nothing at all.
        if (typeSpinner.getSelectedItemPosition() == 0) {
            String text = contentInput.getText().toString();

            // Empty content brings up the is_empty message with the content label filled in.
            if (StringUtils.isEmpty(text)) {
                BestToast.showToast(
                        fragment.getContext(),
                        fragment.getString(R.string.is_empty,
                                fragment.getString(R.string.content)),
                        Toast.LENGTH_SHORT);
            } else {
                fragment.publishXiu("",
                        text, "", type, category, label, 2);

            }
        } else if (typeSpinner.getSelectedItemPosition() == 1) {
            // Position 1 is checked exactly like position 0 but publishes with code 3.
            String text = contentInput.getText().toString();

            if (StringUtils.isEmpty(text)) {
                BestToast.showToast(
                        fragment.getContext(),
                        fragment.getString(R.string.is_empty,
                                fragment.getString(R.string.content)),
                        Toast.LENGTH_SHORT);
            } else {
                fragment.publishXiu("",
                        text, "", type, category, label, 3);

            }
        } else if (typeSpinner.getSelectedItemPosition() == 2) {
            // Position 2 checks in this order: URL present, content present, URL accepted by
            // urlFilter, then an image MIME type. With an empty URL and empty content only the URL
            // toast appears.
            String uri = urlInput.getText().toString();
            String content = contentInput.getText().toString();
            if (StringUtils.isEmpty(uri)) {
                BestToast.showToast(
                        fragment.getContext(),
                        fragment.getString(R.string.is_empty,
                                fragment.getString(R.string.url)),
                        Toast.LENGTH_SHORT);
            } else {
                if (StringUtils.isEmpty(content)) {
                    BestToast.showToast(
                            fragment.getContext(),
                            fragment.getString(R.string.is_empty,
                                    fragment.getString(R.string.content)),
                            Toast.LENGTH_SHORT);
                } else {

                    if (!fragment.urlFilter.isValid(uri)) {
                        BestToast.showToast(fragment.getContext(), R.string.url_is_invalid,
                                Toast.LENGTH_SHORT);
                    } else {
                        // The type is looked up from the URL's extension alone, not by fetching
                        // it; only a type starting with image/ publishes, as code 4.
                        String mimeType = MimeUtils.getInstance().getMimeType(
                                MimeUtils.getExtension(uri));
                        if (mimeType.startsWith("image/")) {

                            fragment.publishXiu("",
                                    content, uri, type, category, label, 4);

                        } else {
                            BestToast.showToast(fragment.getContext(), R.string.it_is_not_a_picture,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        } else if (typeSpinner.getSelectedItemPosition() == 3) {
            // Position 3 runs the same URL, content and urlFilter checks as position 2 before
            // applying its video rules.
            String uri = urlInput.getText().toString();
            String content = contentInput.getText().toString();
            if (StringUtils.isEmpty(uri)) {
                BestToast.showToast(
                        fragment.getContext(),
                        fragment.getString(R.string.is_empty,
                                fragment.getString(R.string.url)),
                        Toast.LENGTH_SHORT);
            } else {
                if (StringUtils.isEmpty(content)) {
                    BestToast.showToast(
                            fragment.getContext(),
                            fragment.getString(R.string.is_empty,
                                    fragment.getString(R.string.content)),
                            Toast.LENGTH_SHORT);
                } else {
                    if (!fragment.urlFilter.isValid(uri)) {
                        BestToast.showToast(fragment.getContext(), R.string.url_is_invalid,
                                Toast.LENGTH_SHORT);
                    } else {
                        String extension = MimeUtils.getExtension(uri);
                        // Accepted are an mp4 extension in any letter case, or a URL starting with
                        // one of the two video-page prefixes; anything else gets the not-video
                        // toast.
                        if ("mp4".equalsIgnoreCase(extension)
                                || uri.startsWith("http://v.qq.com/cover/")
                                || uri.startsWith("http://v.youku.com/v_show/id_")) {

                            // The rewrite is chosen with contains, so any accepted URL holding
                            // this prefix, mp4 ones included, is converted to the player form.
                            if (uri.contains("http://v.qq.com/cover/")) {
                                Uri u;
                                try {
                                    u = Uri.parse(uri);
                                    String vid = u.getQueryParameter("vid");
                                    if (StringUtils.isEmpty(vid)) {
                                        BestToast.showToast(fragment.getContext(), R.string.it_is_not_video_format,
                                                Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    if (vid.length() < 10) {
                                        BestToast.showToast(fragment.getContext(), R.string.it_is_not_video_format,
                                                Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    uri = "http://v.qq.com/iframe/player.html?vid="
                                            + vid;

                                } catch (Exception e) {
                                    // Parse errors are reported as a bad video format instead of
                                    // being thrown.
                                    BestToast.showToast(fragment.getContext(), R.string.it_is_not_video_format,
                                            Toast.LENGTH_SHORT);
                                    return;
                                }
                            } else if (uri.contains("http://v.youku.com/v_show/id_")) {
                                try {
                                    int end = uri.indexOf(".html");
                                    if (end <= 0) {
                                        // This branch and its catch use Toast.makeText directly
                                        // rather than BestToast.
                                        Toast.makeText(fragment.getContext(),
                                                R.string.it_is_not_video_format,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    String vid = uri.substring(0, end).replace(
                                            "http://v.youku.com/v_show/id_", "");
                                    if (StringUtils.isEmpty(vid)) {
                                        BestToast.showToast(fragment.getContext(), R.string.it_is_not_video_format,
                                                Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    // Ids shorter than 10 characters are rejected, the same limit
                                    // as the other site.
                                    if (vid.length() < 10) {
                                        BestToast.showToast(fragment.getContext(), R.string.it_is_not_video_format,
                                                Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    uri = "http://player.youku.com/embed/" + vid;

                                } catch (Exception e) {
                                    Toast.makeText(fragment.getContext(),
                                            R.string.it_is_not_video_format,
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // uri holds the rewritten player URL for the two video sites and the
                            // typed URL for plain mp4 links.
                            fragment.publishXiu("",
                                    content, uri, type, category, label, 5);
                        } else {

                            Toast.makeText(fragment.getContext(), R.string.it_is_not_video_format,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else if (typeSpinner.getSelectedItemPosition() == 4) {
            // Position 4 requires a title and then content, and is the only kind that sends a
            // title; it saves with code 6.
            String title = titleInput.getText().toString();
            String content = contentInput.getText().toString();
            // The title is checked before the content, so when both are empty only the title toast
            // appears.
            if (StringUtils.isEmpty(title)) {
                BestToast.showToast(
                        fragment.getContext(),
                        fragment.getString(R.string.is_empty,
                                fragment.getString(R.string.title)),
                        Toast.LENGTH_SHORT);
            } else {
                if (StringUtils.isEmpty(content)) {
                    BestToast.showToast(
                            fragment.getContext(),
                            fragment.getString(R.string.is_empty,
                                    fragment.getString(R.string.content)),
                            Toast.LENGTH_SHORT);
                } else {
                    fragment.publishXiu(title,
                            content, "", type, category, label, 6);

                }
            }
        }

    }

    /**
     * The negative button publishes nothing.
     */
    @Override
    public final void onNegative(MaterialDialog dialog) {

    }
}
