/*
 * POSTs an optional request body and an optional single header to a version-check URL, reads the
 * whole response as UTF-8 JSON and turns it into a VersionInfo. Listeners must be set before run
 * is called. A found version goes to the VersionInfoCallback if one is set, otherwise to the
 * VersionCheckListener. Every failure goes only to the VersionCheckListener, and network and
 * parsing failures are mapped to numeric error codes.
 */
package com.jalnerix.update;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.OkUrlFactory;

import android.util.Log;

import com.jalnerix.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新检查逻辑
 */
public final class VersionInfoChecker implements Runnable {

    private final String logTag = "VersionInfoCheckRunnable";

    /** 在POST到服务端时的的Body内容 */
    private String requestBody;

    /** 服务端检查地址的URL */
    private String url;

    /** 请求头的名称 */
    private String headerName;

    /** 请求头的值 */
    private String headerValue;

    /** 检查更新结果的回调监听器 */
    private VersionInfoCallback resultListener;

    /** 检查更新并将结果回调给调用者的监听器 */
    private VersionCheckListener checkListener;

    private boolean started = false;
    
    /** 用来向服务端进行Http请求的客户端 */
    private OkHttpClient client;

    /**
     * 版本更新检查逻辑类的唯一公共构造函数
     *
     * @param serverUrl - 服务端检查地址的URL
     * @param requestBody - 在POST到服务端时的的Body内容
     * @param headerName - 请求头的名称
     * @param headerValue - 请求头的值
     */
    public VersionInfoChecker(String serverUrl, String requestBody, String headerName, String headerValue)
    {
        // One client serves the checker, and each run opens a new connection through it.
        client = new Builder().build();
        this.requestBody = requestBody;
        this.url = serverUrl;
        this.headerName = headerName;
        this.headerValue = headerValue;
    }

    /**
     * 设置检查结果回调监听器
     * @param listener - 需要设置的检查结果回调监听器
     */
    public void setCheckListener(VersionCheckListener listener)
    {
        this.checkListener = listener;
    }

    /**
     * 设置检查更新后的回调监听器
     * @param listener - 用作回调的监听器
     */
    public void setResultListener(VersionInfoCallback listener)
    {
        this.resultListener = listener;
    }
    
    /** 具体检查逻辑方法 */
    public void run()
    {
        URL postUrl = null;
        HttpURLConnection connection = null;
        OutputStream outStream = null;
        InputStream inStream = null;
        ByteArrayOutputStream buffer = null;

        try {
    		// A malformed URL throws here and is reported as failure code 1 by the catch-all
    		// handler.
    		postUrl = new URL(this.url);

    		connection = new OkUrlFactory(this.client).open(postUrl);
    		connection.setConnectTimeout(10000);
    		connection.setRequestMethod("POST");
    		connection.setReadTimeout(10000);
    		connection.setDoOutput(true);

            // 设置请求头
            if(!StringUtils.isEmpty(this.headerName) && !StringUtils.isEmpty(this.headerValue))
            	connection.setRequestProperty(this.headerName, this.headerValue);

            // Request properties and doOutput must be set before connect, because
            // HttpURLConnection rejects them once connected.
            connection.connect();

    		outStream = connection.getOutputStream();

            // 写入请求体
            if (!StringUtils.isEmpty(this.requestBody))
            {
            	outStream.write(this.requestBody.getBytes("UTF-8"));
            	outStream.flush();
            }

            // The response body is buffered whole before it is parsed.
            inStream = connection.getInputStream();
            buffer = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int nLen = 0;
            while ((nLen = inStream.read(data)) != -1)
                buffer.write(data, 0, nLen);

            JSONObject json = new JSONObject(buffer.toString("UTF-8"));
            // responsecode 1 means a version record follows, 2 is a server-side error reported as
            // code 4, and anything else is an unknown result reported as code 3.
            int responseCode = json.getInt("responsecode");
            if (responseCode == 1)
            {
                VersionInfo version = null;

                // getString throws when any of these keys is missing, which lands in the catch-all
                // handler and reports code 1.
                String currentVersionCode = json.getString("expiredversion");
                String newVersionCode = json.getString("versioncode");
                String newVersionName = json.getString("versionname");
                String newVersionSize = json.getString("versionsize");
                String newVersionUri = json.getString("versionuri");
                String newVersionInfoEn = json.getString("versioninfoen");
                String newVersionInfoCn = json.getString("versioninfocn");

                // A record without a version code or download URI is dropped, so responsecode 1
                // can end with no callback at all.
                if (!StringUtils.isEmpty(newVersionCode) && !StringUtils.isEmpty(newVersionUri))
                    version = new VersionInfo(newVersionCode, newVersionName, newVersionSize, newVersionUri,
                    		newVersionInfoEn, newVersionInfoCn, currentVersionCode);

                if (version != null)
                {
                    // Only one listener is told about a found version: the result callback wins
                    // when both are set.
                    if (this.resultListener != null)
                        this.resultListener.onVersionFound(version);
                    else if (this.checkListener != null)
                        this.checkListener.onVersionInfo(version);
                }
            }
            else if (responseCode == 2)
            {
                if (this.checkListener != null)
                    this.checkListener.onCheckFailed(4);
            }
            else
            {
                if (this.checkListener != null)
                    this.checkListener.onCheckFailed(3);
            }
        }
        catch (SocketException ex) {
            // Socket errors map to code 1; SocketTimeoutException is not a SocketException
            // subclass, so the next handler still catches timeouts as code 2.
            if (this.checkListener != null)
                this.checkListener.onCheckFailed(1);
        }
        catch (SocketTimeoutException ex) {
            if (this.checkListener != null)
                this.checkListener.onCheckFailed(2);
        }
        catch (Throwable t) {
        	// JSON errors, bad URLs and other exceptions are logged and reported as code 1, the
        	// same as socket errors.
        	Log.e(this.logTag, "Exception", t);
            if (this.checkListener != null)
                this.checkListener.onCheckFailed(1);
        }
        finally {
        	try {
                // Close failures are ignored so they cannot replace a callback that has already
                // fired.
                if (outStream != null)
                	outStream.close();
                if (inStream != null)
                	inStream.close();
            }
            catch (Exception ex) { }
        }
    }
}
