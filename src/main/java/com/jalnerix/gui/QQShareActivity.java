package com.jalnerix.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalnerix.R;

import java.util.ArrayList;

/**
 * QQ及QQ空间分享Activity
 */
public class QQShareActivity extends BestActionBarActivity implements IUiListener {

    private String shareType;
    private String shareTitle;
    private String targetUrl;
    private String summary;
    private String imageUrl;
    private ArrayList imageUrlList;
    private String appId = "YOUR_QQ_APP_ID";
    private Tencent tencent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareType = getIntent().getStringExtra("type");
        shareTitle = getIntent().getStringExtra("title");
        targetUrl = getIntent().getStringExtra("targetUrl");
        summary = getIntent().getStringExtra("summary");
        imageUrl = getIntent().getStringExtra("imageUrl");
        imageUrlList = getIntent().getStringArrayListExtra("imageArrayList");
        tencent = Tencent.createInstance(appId, this.getApplicationContext());
        if ("share_type_qq_default".equals(shareType)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("targetUrl", targetUrl);
            // Empty summary and image values are left out of the request instead of being sent
            // blank.
            if (!TextUtils.isEmpty(summary)) {
                params.putString("summary", summary);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                params.putString("imageUrl", imageUrl);
            }
            tencent.shareToQQ(this, params, this);
        } else if ("share_type_qq_image".equals(shareType)) {
            final Bundle params = new Bundle();
            // The image share sends imageUrl under imageLocalUrl, with no title or target url.
            params.putString("imageLocalUrl", imageUrl);
            params.putInt("req_type", 5);
            tencent.shareToQQ(this, params, this);
        } else if ("share_type_qqzone".equals(shareType)) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("targetUrl", targetUrl);
            if (!TextUtils.isEmpty(summary)) {
                params.putString("summary", summary);
            }
            // Qzone takes a list of images under the imageUrl key. A null or empty list is left
            // out.
            if (null != imageUrlList && 0 < imageUrlList.size()) {
                params.putStringArrayList("imageUrl", imageUrlList);
            }
            tencent.shareToQzone(QQShareActivity.this, params, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK (-1) passes the data to the SDK, which reports back through the listener
        // methods below. RESULT_CANCELED (0) closes at once, and other codes do nothing.
        if (resultCode == -1) {
            Tencent.handleResultData(data, this);
        } else if (resultCode == 0) {
            finish();
        }
    }

    @Override
    public void onComplete(Object response) {
        // Each listener outcome shows a toast and closes the activity.
        BestToast.showToast(this, getString(R.string.success), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        // The error code, detail and message are logged separately under the same tag.
        Log.e("uiError", "uiError=" + uiError.errorCode);
        Log.e("uiError", "uiError=" + uiError.errorDetail);
        Log.e("uiError", "uiError=" + uiError.errorMessage);
        BestToast.showToast(this, getString(R.string.failure), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onCancel() {
        BestToast.showToast(this, getString(R.string.cancel), Toast.LENGTH_SHORT);
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Every close goes through this method, so this activity never plays an exit animation.
        this.overridePendingTransition(0, 0);
    }
}
