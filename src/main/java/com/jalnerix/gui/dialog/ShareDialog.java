/*
 * Presents a grid of share targets in a MaterialDialog and, when one is tapped, sends the title,
 * description, web URL or local image to it. onItemClick tells the adapter's ResolveEntry items
 * apart by activity class name. It routes known names to sendShare or to share helpers, and sends
 * the rest a plain ACTION_SEND aimed at that exact component. isImageShare picks between image and
 * web-page sharing throughout, falling back to text-only sharing when the image file or web URL is
 * missing. The dialog is built once in the constructor and dismissed after every tap.
 */
package com.jalnerix.gui.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.R;
import com.jalnerix.adapter.ShareChooserAdapter;
import com.jalnerix.common.StringUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.model.ResolveEntry;
import com.jalnerix.util.QqShareLauncher;
import com.jalnerix.util.WeChatShare;
import com.jalnerix.util.WeiboShare;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享对话框
 */
public final class ShareDialog implements AdapterView.OnItemClickListener {

	private Activity activity;

	private MaterialDialog.Builder dialogBuilder;

	private GridView gridView;

	private ShareChooserAdapter adapter;

	private String title;

	private boolean wechatFriendEnabled;

	private MaterialDialog materialDialog;

	/**
	 * When true, the adapter is built for image sharing and imagePath is read as a local file
	 * path.
	 */
	private boolean isImageShare;

	private String webUrl;

	private String imagePath;

	private String description;

	public ShareDialog(final Activity context, final String title, final String description, final String webUrl,
	    final String imagePath, final boolean isImageShare, final boolean wechatFriendEnabled) {
		activity = context;
		this.title = title;
		this.wechatFriendEnabled = wechatFriendEnabled;
		this.isImageShare = isImageShare;
		this.webUrl = webUrl;
		this.imagePath = imagePath;
		this.description = description;

		dialogBuilder = new MaterialDialog.Builder(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.sharedialoglayout, null);
		gridView = (GridView) view.findViewById(R.id.shareGridView);
		// The adapter's contents depend on isImageShare, so the grid for an image share can differ
		// from the one for a web page.
		adapter = new ShareChooserAdapter(context, isImageShare);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		dialogBuilder.customView(gridView, false);
		dialogBuilder.title(context.getString(R.string.share));
		dialogBuilder.negativeText(R.string.cancel);

		// Built once here, so show reuses it and onItemClick dismisses the same instance.
		materialDialog = dialogBuilder.build();

	}

	/** 显示分享对话框 */
	public final void show() {
		materialDialog.show();
	}

	/**
	 * type is passed through unchanged, as the sendType extra or to the helper. For images, type 0
	 * with wechatFriendEnabled goes straight to the text share, an existing file is sent as an
	 * image, and a missing file falls back to text. For web pages, a non-empty webUrl is sent as a
	 * page, and otherwise text is sent.
	 */
	private void sendShare(final int type) {
		if (isImageShare) {
			if (type == 0 && wechatFriendEnabled) {
				WeChatShare.shareToWeChat(activity, type, title);

				return;
			}

			if (new File(imagePath).exists()) {
				try {
					// The activity class is looked up by name under the app's own package at run
					// time. If the class is missing or the launch throws, the exception is
					// swallowed and nothing is shared.
					final Intent intent = new Intent(activity,
					        Class.forName(activity.getPackageName() + ".wxapi.WXEntryActivity"));
					intent.putExtra("sendType", type);
					intent.putExtra("localImagePath", imagePath);
					intent.putExtra("title", title);
					intent.putExtra("description", description);
					intent.putExtra("type", "share_type_image");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (final Exception e) {
					// 分享界面无法启动时不做处理
				}

				return;
			}

			// 本地图片不存在，采用纯文本形式的分享
			WeChatShare.shareToWeChat(activity, type, title);
		} else {
			if (!StringUtils.isEmpty(webUrl)) {
				try {
					final Intent intent = new Intent(activity,
					        Class.forName(activity.getPackageName() + ".wxapi.WXEntryActivity"));
					intent.putExtra("sendType", type);
					intent.putExtra("title", title);
					intent.putExtra("description", description);
					intent.putExtra("webpageUrl", webUrl);
					intent.putExtra("type", "share_type_web");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (final Exception e) {
					// 分享界面无法启动时不做处理
				}
			} else {
				WeChatShare.shareToWeChat(activity, type, title);
			}
		}
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final ResolveEntry entry = (ResolveEntry) adapter.getItem(position);
		// Entries without resolve or activity info are ignored, but the dialog is still dismissed
		// below.
		if (entry != null && entry.resolveInfo != null && entry.resolveInfo.activityInfo != null) {
			if ("com.tencent.mm.ui.tools.ShareImgUI".equals(entry.resolveInfo.activityInfo.name)) {
				sendShare(0);
			} else if ("com.tencent.mm.ui.tools.AddFavoriteUI".equals(entry.resolveInfo.activityInfo.name)) {
				sendShare(2);
			} else if (entry.selected
			    && "com.tencent.mm.ui.tools.ShareToTimeLineUI".equals(entry.resolveInfo.activityInfo.name)) {
				sendShare(1);
			} else if ("com.tencent.mobileqq.activity.JumpActivity".equals(entry.resolveInfo.activityInfo.name)) {
				final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
				final int uid = WifiUtils.getUserIdFromPrefs(sharedPreferences);

				// Fallback link: the base URL, with a shareid query added when the id read from
				// preferences is above 10000.
				String url = ApiEndpoints.BASE_URL;
				if (uid > 10000) {
					url += "index.php?shareid=" + uid;
				}

				// Image shares pass the local path only if the file exists. Web shares use webUrl
				// when present, and the fallback link otherwise.
				if (isImageShare) {
					if (new File(imagePath).exists()) {
						QqShareLauncher.shareToQq(activity, title, url, description, imagePath);
					} else {
						QqShareLauncher.shareToQq(activity, title, url, description, (String) null);
					}
				} else {
					if (!StringUtils.isEmpty(webUrl)) {
						QqShareLauncher.shareToQq(activity, title, webUrl, description, (String) null);
					} else {
						QqShareLauncher.shareToQq(activity, title, url, description, (String) null);
					}
				}
			} else if ("com.qzonex.module.operation.ui.QZonePublishMoodActivity"
			    .equals(entry.resolveInfo.activityInfo.name)) {
				if (isImageShare) {
					if (new File(imagePath).exists()) {
						final ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add(imagePath);
						QqShareLauncher.shareToQZone(activity, title, null, description, imageUrls);
					} else {
						QqShareLauncher.shareToQZone(activity, title, (String) null, description,
						        (ArrayList<String>) null);
					}
				} else {
					if (!StringUtils.isEmpty(webUrl)) {
						final ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add(imagePath);
						QqShareLauncher.shareToQZone(activity, title, webUrl, description, imageUrls);
					} else {
						QqShareLauncher.shareToQq(activity, title, (String) null, description, (String) null);
					}
				}
			} else if ("com.sina.weibo.composerinde.ComposerDispatchActivity"
			    .equals(entry.resolveInfo.activityInfo.name)) {
				// 分享到微博时，把来源文字替换为微博专用的来源文字
				if (!StringUtils.isEmpty(description)) {
					// Rewrites the description field itself, so the swapped attribution text
					// reaches the intents built below.
					description = description.replace(activity.getString(R.string.from_jalnerix),
					        activity.getString(R.string.from_jalnerix_weibo));
				}

				if (isImageShare) {
					if (new File(imagePath).exists()) {
						try {
							final Intent intent = new Intent(activity,
							        Class.forName(activity.getPackageName() + ".gui.WeiboShareActivity"));
							intent.putExtra("localImagePath", imagePath);
							intent.putExtra("title", title);
							intent.putExtra("description", description);
							intent.putExtra("type", "share_type_image");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (final Exception e) {
							// 分享界面无法启动时不做处理
						}
					} else {
						WeiboShare.shareToWeibo(activity, title);
					}
				} else {
					if (!StringUtils.isEmpty(webUrl)) {
						try {
							final Intent intent = new Intent(activity,
							        Class.forName(activity.getPackageName() + ".gui.WeiboShareActivity"));
							intent.putExtra("title", title);
							intent.putExtra("description", description);
							intent.putExtra("webpageUrl", webUrl);
							// The local image path is attached to web shares only when one was
							// given.
							if (!StringUtils.isEmpty(imagePath)) {
								intent.putExtra("localImagePath", imagePath);
							}
							intent.putExtra("type", "share_type_web");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (final Exception e) {
							// 分享界面无法启动时不做处理
						}
					} else {
						WeiboShare.shareToWeibo(activity, title);
					}
				}
			} else if (entry.resolveInfo.activityInfo != null) {
				// Targets the exact package and activity picked in the grid, so no system chooser
				// appears.
				final ComponentName comp = new ComponentName(entry.resolveInfo.activityInfo.applicationInfo.packageName,
				        entry.resolveInfo.activityInfo.name);

				final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				final File result = new File(imagePath);
				if (result.exists()) {
					intent.setType("image/*");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.share));
					intent.putExtra(Intent.EXTRA_TEXT, description);
					intent.putExtra("Kdescription", description);
					intent.putExtra("sms_body", description);

					final Uri u = Uri.fromFile(result);
					intent.putExtra(android.content.Intent.EXTRA_STREAM, u);
				} else {
					intent.setType("text/*");
					intent.putExtra("sms_body", description);
					intent.putExtra("Kdescription", description);
					intent.putExtra(Intent.EXTRA_TEXT, description);
				}

				intent.setComponent(comp);
				try {
					activity.startActivity(intent);
				} catch (final Throwable e) {
					// Launch failures, including a missing target activity, are logged under the
					// "share" tag and otherwise ignored.
					Log.e("share", "Throwable", e);
				}
			}
		}

		// Runs after every tap, whichever branch handled it, or if none did.
		materialDialog.dismiss();
	}

}
