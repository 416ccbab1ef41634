/*
 * Builds every web API address the app calls by appending a fixed path to one base URL, so all of
 * them move together when the base changes. The base is read from the jalnerix.api system property
 * once, when the class is initialized, and each constant is computed from it at that moment, so
 * setting the property later changes none of them.
 */
package com.jalnerix;

/**
 * Every address of the app's web API, built on one base URL. The base comes from the system
 * property {@code jalnerix.api}; without it the app talks to the stand-in server on this machine.
 */
public final class ApiEndpoints {
    /**
     * The base must end with a slash, because each path below is appended without one: a base
     * ending in "/api/" plus "feed" gives ".../api/feed", while a base ending in "/api" would give
     * ".../apifeed".
     */
    public static final String BASE_URL = System.getProperty("jalnerix.api", "http://127.0.0.1:8765/");

    public static final String VERSION_CHECK_URL = BASE_URL + "version";
    public static final String COMMENTS_URL = BASE_URL + "comments";
    public static final String FEED_URL = BASE_URL + "feed";
    public static final String LIKES_URL = BASE_URL + "likes";
    public static final String MESSAGES_URL = BASE_URL + "messages";
    public static final String NEARBY_WIFI_URL = BASE_URL + "nearbywifi";
    public static final String NEARBY_WIFIS_URL = BASE_URL + "nearbywifis";
    public static final String SEARCH_URL = BASE_URL + "search";
    public static final String SKIN_DOWNLOAD_URL = BASE_URL + "skins";
    public static final String WEBSITES_URL = BASE_URL + "websites";
    public static final String EXPRESS_QUERY_URL = BASE_URL + "express";
    public static final String LOG_URL = BASE_URL + "log";
    /**
     * A path may hold its own slashes, which group related endpoints under one segment such as
     * stats, user or upload.
     */
    public static final String INSTALL_STATS_URL = BASE_URL + "stats/install";
    public static final String ALIVE_STATS_URL = BASE_URL + "stats/alive";
    public static final String submitWifi = BASE_URL + "wifi/submit";
    public static final String wifiLists = BASE_URL + "wifi/lists";
    public static final String postComment = BASE_URL + "comment";
    public static final String browseRate = BASE_URL + "rate/browse";
    public static final String linkRate = BASE_URL + "rate/link";
    public static final String like = BASE_URL + "like";
    public static final String submitHotspot = BASE_URL + "hotspot/submit";
    public static final String hotspotsBackup = BASE_URL + "hotspot/backup";
    public static final String uploadAvatar = BASE_URL + "upload/avatar";
    public static final String uploadImage = BASE_URL + "upload/image";
    public static final String postXiuXiu = BASE_URL + "xiuxiu/post";
    public static final String getXiuXiu = BASE_URL + "xiuxiu";
    public static final String regUser = BASE_URL + "user/register";
    public static final String login = BASE_URL + "user/login";
    public static final String updateProfile = BASE_URL + "user/profile";

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private ApiEndpoints() {
    }
}
