/*
 * Builds the JSON bodies of the stats reports. buildBasicDeviceInfo collects the app name,
 * installation id, version code and name, channel and SDK level, and buildFullDeviceInfo adds
 * time, model, maker, release and locale to that same object. JSONObject.put returns the object it
 * was called on, so each chain yields one object, and any JSONException from put reaches the
 * caller.
 */
package com.jalnerix.device;

import android.content.Context;
import android.os.Build;

import com.jalnerix.common.InstallationId;
import com.jalnerix.common.WifiChannelHelper;
import com.jalnerix.update.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** What the stats reports say about the phone and the app. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static JSONObject buildBasicDeviceInfo(Context context, String appName) throws JSONException {
        return new JSONObject().put("app", appName).put("installid", InstallationId.getInstallationId())
                .put("versioncode", AppInfo.getVersionCode(context)).put("versionname", AppInfo.getVersionName(context))
                .put("channel", WifiChannelHelper.getWifiChannel(context)).put("sdk", Build.VERSION.SDK_INT);
    }

    public static JSONObject buildFullDeviceInfo(Context context, String appName, String time) throws JSONException {
        return buildBasicDeviceInfo(context, appName).put("time", time).put("model", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER).put("release", Build.VERSION.RELEASE)
                .put("language", Locale.getDefault().toString());
    }
}
