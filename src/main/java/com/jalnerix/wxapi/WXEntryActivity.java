/*
 * Sends one WeChat share built from intent extras and receives WeChat's callbacks. onCreate reads
 * the extras, creates the API and passes it the launch intent. It then builds a text, image or
 * web-page message according to the "type" extra, picks the target scene from sendType and sends
 * it. onCreate always ends with finish, so the screen closes right after sending. When the
 * activity receives a new intent, onNewIntent stores it and hands it to the API, which reports
 * results through onResp.
 */
package com.jalnerix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WeChatShare;

import java.io.File;

/**
 * 发起微信分享并接收分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String shareType;
    private String shareTitle;
    private String webpageUrl;
    private String localImagePath;
    private String shareDescription;
    /**
     * Maps to the target scene: 0 is the chat session, 1 the timeline and 2 favorites; any other
     * value falls back to the chat session.
     */
    private int sendType = 0;

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.shareType = getIntent().getStringExtra("type");
        this.shareTitle = getIntent().getStringExtra("title");
        this.webpageUrl = getIntent().getStringExtra("webpageUrl");
        this.localImagePath = getIntent().getStringExtra("localImagePath");
        this.shareDescription = getIntent().getStringExtra("description");
        this.sendType = getIntent().getIntExtra("sendType", 0);

        this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The launch intent goes to the SDK before the share branches, so a callback intent is
        // dispatched to onReq or onResp; if that intent has no "type" extra, none of the branches
        // below runs and the screen just finishes.
        this.wxApi.handleIntent(getIntent(), this);

        if ("share_type_text".equals(shareType)) {
            WXTextObject textObj = new WXTextObject();
            // Text shares use the title, not the description, as both the body text and the
            // message description.
            textObj.text = shareTitle;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = shareTitle;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("share_type_text");
            req.message = msg;
            if (sendType == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (sendType == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else if (sendType == 2) {
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            this.wxApi.sendReq(req);
        } else if ("share_type_image".equals(shareType)) {
            // When the file is missing, the image branch sends nothing, and the screen still
            // finishes.
            File file = new File(localImagePath);
            if (file.exists()) {
                WXImageObject imgObj = new WXImageObject();
                // The image is sent by its path; only the thumbnail is embedded as bytes.
                imgObj.setImagePath(localImagePath);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                msg.description = shareDescription;
                msg.title = shareTitle;

                Bitmap thumb = BitmapFactory.decodeFile(localImagePath);
                // A file that does not decode is still sent as an image, just without a thumbnail.
                if (thumb != null) {
                    // Forced to 100 by 100 pixels, so non-square images are stretched or squashed;
                    // for example, 640x480 becomes 100x100.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                    msg.thumbData = WeChatShare.toPngBytes(thumbBmp);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransactionId("share_type_image");
                req.message = msg;
                if (sendType == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (sendType == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else if (sendType == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                this.wxApi.sendReq(req);
            }
        } else if ("share_type_web".equals(shareType)) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDescription;
            // The web thumbnail always comes from the bundled share_icon drawable, never from
            // localImagePath.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
            msg.thumbData = WeChatShare.toPngBytes(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("share_type_web");
            req.message = msg;
            if (sendType == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (sendType == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else if (sendType == 2) {
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            this.wxApi.sendReq(req);
        }
        // Reached on every path, including an unknown type, so the activity closes as soon as
        // onCreate ends.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before the SDK reads it.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private static String buildTransactionId(final String type) {
        // Appends the current milliseconds to the type: "share_type_web" at 1234 ms gives
        // "share_type_web1234", and a null type gives only the digits.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Requests that come from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 分享成功时提示，然后关闭页面
     *
     * @param baseResp 应答结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK shows the success toast; every other code closes the screen with no message.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            BestToast.showToast(getBaseContext(), R.string.success, Toast.LENGTH_SHORT);
        }
        finish();
    }
}
