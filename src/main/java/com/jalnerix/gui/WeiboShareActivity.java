/*
 * Starts a Weibo share from intent extras and closes itself once the Weibo client reports the
 * result. onCreate registers the app with the SDK and picks a message shape from the "type" extra
 * and from the API level the installed client supports. The text and image types go through
 * shareMultiMessage, while the web type, and every type on a lower API level, send only the
 * description text. Each send path first calls ensureWeiboInstalled, which closes the screen when
 * no client is present. The reply comes back through onNewIntent, which hands it to onResponse.
 */
package com.jalnerix.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.util.WeChatShare;

import java.io.File;

/**
 * 发起微博分享并接收分享回调
 */
public class WeiboShareActivity extends AppCompatActivity implements IWeiboHandler.Response {

    private String shareType;
    private String shareTitle;
    private String webpageUrl;
    private String localImagePath;
    private String shareDescription;

    private IWeiboShareAPI weiboShareApi;
    private static String appKey = "YOUR_WEIBO_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shareType = getIntent().getStringExtra("type");
        this.shareTitle = getIntent().getStringExtra("title");
        this.webpageUrl = getIntent().getStringExtra("webpageUrl");
        this.localImagePath = getIntent().getStringExtra("localImagePath");
        this.shareDescription = getIntent().getStringExtra("description");
        this.weiboShareApi = WeiboShareSDK.createWeiboAPI(this, appKey);
        this.weiboShareApi.registerApp();
        // A supported API level of 10351 or more gets the type-specific handling; any lower level
        // falls to the text-only request in the else branch. At or above that level, a type
        // matching none of the three strings, including a missing extra, sends nothing and does
        // not finish.
        if (weiboShareApi.getWeiboAppSupportAPI() >= 10351) {
            if ("share_type_text".equals(shareType)) {
                shareMultiMessage();
            } else if ("share_type_image".equals(shareType)) {
                // Image shares use the same builder as text shares; the image is attached only if
                // localImagePath names a file that decodes.
                shareMultiMessage();
            } else if ("share_type_web".equals(shareType)) {
                // The web type builds a message holding only the description text.
                if (ensureWeiboInstalled()) {
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    if (!StringUtils.isEmpty(shareDescription)) {
                        TextObject textObject = new TextObject();
                        textObject.text = shareDescription;
                        weiboMessage.textObject = textObject;
                    }

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The current time in milliseconds, as a string, serves as the request's
                    // transaction id.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    weiboShareApi.sendRequest(this, request);
                }

            }
        } else {
            // Below that API level, every requested type gets this text-only message.
            if (ensureWeiboInstalled()) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if (!StringUtils.isEmpty(shareDescription)) {
                    TextObject textObject = new TextObject();
                    textObject.text = shareDescription;
                    weiboMessage.textObject = textObject;
                }

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                weiboShareApi.sendRequest(this, request);
            }
        }
    }

    /**
     * Adds text when the description is non-empty, and an image when the path is non-empty and the
     * file exists and decodes as a bitmap. With neither, an empty message is still sent.
     */
    private void shareMultiMessage() {
        if (ensureWeiboInstalled()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (!StringUtils.isEmpty(shareDescription)) {
                TextObject textObject = new TextObject();
                textObject.text = shareDescription;
                weiboMessage.textObject = textObject;
            }

            if (!StringUtils.isEmpty(localImagePath)) {
                File file = new File(localImagePath);
                if (file.exists()) {
                    // Fully decoding the file both confirms that it is a readable image and
                    // provides the source for the thumbnail; a null result leaves the message
                    // without an image.
                    Bitmap thumb = BitmapFactory.decodeFile(localImagePath);
                    if (thumb != null) {
                        ImageObject imageObject = new ImageObject();
                        imageObject.imagePath = localImagePath;

                        // Scaled to a fixed 100 by 100 pixels whatever the aspect ratio, so a
                        // 400x200 image becomes a squashed square; filtering smooths the
                        // downscale.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                        // The thumbnail is embedded as PNG bytes, while the full image is
                        // referenced only by its path.
                        imageObject.thumbData = WeChatShare.toPngBytes(thumbBmp);
                        weiboMessage.imageObject = imageObject;
                    }
                }
            }

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            weiboShareApi.sendRequest(this, request);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the intent that reached this running activity to the SDK, which reports the share
        // result through onResponse.
        weiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error code 0 is treated as success and shows the toast; any other code closes the screen
        // with no message.
        if (baseResponse.errCode == 0) {
            BestToast.showToast(getBaseContext(), R.string.success, Toast.LENGTH_SHORT);
        }
        finish();
    }

    private boolean ensureWeiboInstalled() {
        boolean isInstalled = weiboShareApi.isWeiboAppInstalled();
        if (!isInstalled) {
            // Finishing here ends the screen when no client is installed; callers must still skip
            // sending when false is returned.
            finish();
        }
        return isInstalled;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0, 0 turns off the enter and exit animations for activities started from here.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // The same is done for closing, so the screen goes away without an animation.
        overridePendingTransition(0, 0);
    }
}
