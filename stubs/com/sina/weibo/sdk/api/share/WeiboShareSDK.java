/*
 * Stand-in for Weibo's old share SDK (com.sina.weibo.sdk, not served by any registry). It hands
 * the message to the Weibo app when that is installed; without it nothing is sent, as the SDK
 * does without its app.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The level here is the Weibo package's versionCode; the -1 for a missing package is all that
 * isWeiboAppInstalled and registerApp test.
 */
public final class WeiboShareSDK {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return getWeiboAppSupportAPI() != -1;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return -1;
                }
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
                if (intent == null) {
                    return false;
                }
                intent.putExtra("_weibo_appKey", appKey).putExtra("_weibo_transaction", request.transaction);
                if (request.multiMessage != null && request.multiMessage.textObject != null) {
                    intent.putExtra("_weibo_message_text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage != null && request.multiMessage.imageObject != null) {
                    intent.putExtra("_weibo_message_image", request.multiMessage.imageObject.imagePath);
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
                response.transaction = intent.getStringExtra("_weibo_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
