package com.jalnerix.update;

/**
 * The newest version as the server announces it, with the oldest version still allowed to run.
 */
public class VersionInfo {
    private final String versionCode;
    private final String versionName;
    private final String size;
    private final String url;
    private final String updateInfo;
    private final String updateInfoZh;
    private final String minVersionCode;

    public VersionInfo(String versionCode, String versionName, String size, String url, String updateInfo,
            String updateInfoZh, String minVersionCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.size = size;
        this.url = url;
        this.updateInfo = updateInfo;
        this.updateInfoZh = updateInfoZh;
        this.minVersionCode = minVersionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSize() {
        return size;
    }

    /** Where the new version's package downloads from. */
    public String getUrl() {
        return url;
    }

    /** The download address again: an expired version offers only the download. */
    public String getDescription() {
        return url;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getUpdateInfoZh() {
        return updateInfoZh;
    }

    public String getMinVersionCode() {
        return minVersionCode;
    }
}
