/* Stand-in for Weibo's old share SDK (com.sina.weibo.sdk, not served by any registry). */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String transaction;
}
