/*
 * Stand-in for QQ's share SDK entry point (com.tencent.tauth, not served by any registry). It
 * hands the share to the QQ app when that is installed and otherwise answers with an error, as the
 * SDK does without its app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String QZONE_PACKAGE = "com.qzone";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, QQ_PACKAGE, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, QZONE_PACKAGE, params, listener);
    }

    private void share(Activity activity, String targetPackage, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(targetPackage);
        if (intent == null) {
            listener.onError(new UiError(-6, "app not installed", targetPackage));
            return;
        }
        intent.putExtras(params).putExtra("appid", appId);
        activity.startActivityForResult(intent, 10103);
    }

    /** Reads the result the QQ app sent back: "complete", "cancel" or an error code. */
    public static void handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra("result");
        if ("complete".equals(result)) {
            listener.onComplete(data.getExtras());
        } else if ("cancel".equals(result) || result == null) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(data.getIntExtra("errcode", -1), result, data.getStringExtra("errmsg")));
        }
    }
}
