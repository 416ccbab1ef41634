/*
 * Launches the app's gui.WeiboShareActivity, looked up by name under the package name, with the
 * text passed as "title". NEW_TASK lets a non-activity context start it, and any failure is
 * silently ignored.
 */
package com.jalnerix.util;

import android.content.Context;
import android.content.Intent;

public final class WeiboShare {

	public static void shareToWeibo(Context context, String object) {
		try {
			Intent intent = new Intent(context, Class.forName(context.getPackageName()+".gui.WeiboShareActivity"));
			intent.putExtra("title", object);
			intent.putExtra("type", "share_type_text");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
