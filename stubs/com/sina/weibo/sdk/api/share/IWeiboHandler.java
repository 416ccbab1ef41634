/* Stand-in for Weibo's old share SDK (com.sina.weibo.sdk, not served by any registry). */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
