/*
 * Sharing helpers. toPngBytes encodes a Bitmap as PNG bytes, and shareToWeChat launches the app's
 * own wxapi.WXEntryActivity with the text to share and a send type.
 */
package com.jalnerix.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class WeChatShare {

	public static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// The bitmap is recycled after encoding, so callers must not draw or reuse it afterwards.
		bitmap.recycle();
		byte[] data = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static void shareToWeChat(Context context, int sendType, String object) {
		try {
			// The activity class is looked up by name under the package name. If it is missing,
			// the exception is swallowed and nothing is shared.
			Intent intent = new Intent(context, Class.forName(context.getPackageName()+".wxapi.WXEntryActivity"));
			intent.putExtra("sendType", sendType);
			intent.putExtra("title", object);
			intent.putExtra("type", "share_type_text");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
