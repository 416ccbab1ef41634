/*
 * Counts app usage per day in SharedPreferences and exports the counts as JSON. The day string
 * stored under "wifiday" prefixes every key. "<day>_wifi" holds the accumulated session
 * milliseconds, and "<day>_wifi_<event>" holds one counter per event name. startSession and
 * endSession bracket a timed session, recordEvent bumps counters, fillJson copies a fixed set of
 * counters into a JSONObject, and clearCurrentDay deletes every key of the stored day. Until
 * "wifiday" is written, each method falls back to today's formatted date.
 */
package com.jalnerix.stats;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.jalnerix.common.DateUtils2;
import com.jalnerix.common.StringUtils;
import com.jalnerix.util.WifiUtils;

import java.util.Map;

import org.json.JSONObject;

public final class AppStatsTracker {

	final String tag = "AppStatManager";

	/**
	 * Elapsed-realtime mark set by startSession; it is meaningful only while state is stateActive.
	 */
	private volatile long startTime;

	public static AppStatsTracker instance;

	private SharedPreferences prefs;

	final int stateActive = 1;
	final int stateIdle = 0;

	/**
	 * Either stateIdle or stateActive; it makes repeated starts and ends harmless.
	 */
	private volatile int state;

	private AppStatsTracker(SharedPreferences prefs1) {
		prefs = prefs1;
		state = stateIdle;

	}

	/**
	 * The preferences from the first call are kept, and the arguments of later calls are ignored.
	 */
	public synchronized static AppStatsTracker getInstance(
			SharedPreferences prefs1) {

		if (instance == null) {
			instance = new AppStatsTracker(prefs1);
		}
		return instance;
	}

	/**
	 * A second start while active is ignored, so the session is timed from the first start.
	 */
	public final void startSession() {
		if (state == stateIdle) {
			state = stateActive;
			// elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
			// changes, so the duration stays consistent.
			startTime = SystemClock.elapsedRealtime();
		}
	}

	public final void endSession() {
		if (state == stateIdle) {
			return;
		}
		// Example: a session started at 10,000 ms and ended at 70,000 ms, with 5,000 ms already
		// stored, writes back 65,000 ms.
		long currentTime = SystemClock.elapsedRealtime();

		long totalTime = currentTime - startTime;

		// The day key is read here but not written. If recordEvent has not stored "wifiday", the
		// time goes under today's date.
		String date = prefs.getString("wifiday",
				DateUtils2.formatDate(System.currentTimeMillis()));

		if (!StringUtils.isEmpty(date)) {
			long leftTime = prefs.getLong(date + "_wifi", 0);

			totalTime = totalTime + leftTime;

			SharedPreferences.Editor editor = prefs.edit();

			editor.putLong(date + "_wifi", totalTime);

			editor.commit();

		}

		state = stateIdle;

	}

	/**
	 * Empty names are dropped. Otherwise the counter for that day and name goes up by one: for
	 * event "qr" on day D, the key "D_wifi_qr" goes from 0 to 1 on first use.
	 */
	public final void recordEvent(String eventName) {

		if (StringUtils.isEmpty(eventName)) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		String date = prefs.getString("wifiday",
				DateUtils2.formatDate(currentTime));

		if (!StringUtils.isEmpty(date)) {

			String wifiKey = date + "_wifi_" + eventName;

			int leftValue = prefs.getInt(wifiKey, 0);

			leftValue = leftValue + 1;

			SharedPreferences.Editor editor = prefs.edit();

			// Writing the day back pins later calls to this day until clearCurrentDay removes it.
			editor.putString("wifiday", date);

			editor.putInt(wifiKey, leftValue);

			editor.commit();

		}

	}

	public final void clearCurrentDay() {

		try {
			long currentTime = System.currentTimeMillis();

			String date = prefs.getString("wifiday",
					DateUtils2.formatDate(currentTime));

			String PREFIX = date + "_wifi";

			Map<String, ?> prefsMap = prefs.getAll();

			SharedPreferences.Editor editor = prefs.edit();

			for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
				// contains matches the prefix anywhere in a key, so the time key "D_wifi" and
				// every "D_wifi_<event>" key are removed.
				if (entry.getKey().contains(PREFIX))
					editor.remove(entry.getKey());
			}

			// Dropping the day key makes the next call fall back to the current date, which starts
			// a new day.
			editor.remove("wifiday");

			editor.commit();

		} catch (Exception e) {

		}

	}

	/**
	 * A null data object is left untouched. Each JSON name is "app" plus the stored event suffix,
	 * so "_qr" is exported as "appqr", and missing keys export 0. "appday" carries the prefix
	 * "<day>_wifi", not the bare day, and "appstatstype" carries group.
	 */
	public final void fillJson(JSONObject data, int group) {

		try {

			long currentTime = System.currentTimeMillis();
			String date = prefs.getString("wifiday",
					DateUtils2.formatDate(currentTime));

			String PREFIX = date + "_wifi";

			if (data != null) {

				// Session total in milliseconds, as accumulated by endSession.
				long time = prefs.getLong(PREFIX, 0);

				int service = prefs.getInt(PREFIX + "_powersave", 0);
				int wifi = prefs.getInt(PREFIX + "_portable", 0);
				int routing = prefs.getInt(PREFIX + "_traffic", 0);
				int security = prefs.getInt(PREFIX + "_security", 0);
				int settings = prefs.getInt(PREFIX + "_music", 0);
				int firewall = prefs.getInt(PREFIX + "_root", 0);

				int likes = prefs.getInt(PREFIX + "_likes", 0);
				int forum = prefs.getInt(PREFIX + "_wifidetail", 0);
				int calls = prefs.getInt(PREFIX + "_search", 0);
				int inorout = prefs.getInt(PREFIX + "_rubnetwork", 0);
				int webdav = prefs.getInt(PREFIX + "_speedtest", 0);
				int logs = prefs.getInt(PREFIX + "_securitycheck", 0);
				int news = prefs.getInt(PREFIX + "_transfer", 0);
				int sms = prefs.getInt(PREFIX + "_comment", 0);
				int login = prefs.getInt(PREFIX + "_login", 0);
				int ussd = prefs.getInt(PREFIX + "_storesnearby", 0);
				int signup = prefs.getInt(PREFIX + "_reg", 0);
				int profile = prefs.getInt(PREFIX + "_loginreg", 0);
				int donate = prefs.getInt(PREFIX + "_userprofile", 0);
				int wifiadd = prefs.getInt(PREFIX + "_create", 0);
				int upload = prefs.getInt(PREFIX + "_xiu", 0);
				int luckdrawPlay = prefs.getInt(PREFIX + "_createwifi", 0);
				int imeiAdd = prefs.getInt(PREFIX + "_clipboard", 0);
				int cloud = prefs.getInt(PREFIX + "_backups", 0);
				int purchases = prefs.getInt(PREFIX + "_hotspots", 0);
				int bluetooth = prefs.getInt(PREFIX + "_wifikey", 0);
				int ahub = prefs.getInt(PREFIX + "_wifilogin", 0);
				int scanner = prefs.getInt(PREFIX + "_qr", 0);
				int build = prefs.getInt(PREFIX + "_web", 0);

				int cleaner = prefs.getInt(PREFIX + "_wifimall", 0);
				int applter = prefs.getInt(PREFIX + "_loginsuccess", 0);
				int appbrain = prefs.getInt(PREFIX + "_loginfail", 0);
				int jbfix = prefs.getInt(PREFIX + "_regsuccess", 0);
				int dropbox = prefs.getInt(PREFIX + "_regfail", 0);

				int wifipass = prefs.getInt(PREFIX + "_wifiloginsuccess", 0);

				data.put("appday", PREFIX);

				data.put("apptimes", time);

				data.put("apppowersave", service);
				data.put("appportable", wifi);
				data.put("apptraffic", routing);
				data.put("appsecurity", security);
				data.put("appmusic", settings);
				data.put("approot", firewall);

				data.put("applikes", likes);
				data.put("appwifidetail", forum);
				data.put("appsearch", calls);
				data.put("apprubnetwork", inorout);
				data.put("appsecuritycheck", logs);
				data.put("appspeedtest", webdav);
				data.put("apptransfer", news);
				data.put("appcomment", sms);
				data.put("applogin", login);
				data.put("appstoresnearby", ussd);
				data.put("appreg", signup);
				data.put("apploginreg", profile);
				data.put("appuserprofile", donate);
				data.put("appcreate", wifiadd);
				data.put("appxiu", upload);
				data.put("appcreatewifi", luckdrawPlay);
				data.put("appclipboard", imeiAdd);
				data.put("appbackups", cloud);

				data.put("apphotspots", purchases);
				data.put("appwifikey", bluetooth);
				data.put("appwifilogin", ahub);
				data.put("appqr", scanner);
				data.put("appweb", build);

				data.put("appwifimall", cleaner);

				data.put("apploginsuccess", applter);
				data.put("apploginfail", appbrain);
				data.put("appregsuccess", jbfix);
				data.put("appregfail", dropbox);

				data.put("appuserid", WifiUtils.getUserIdFromPrefs(prefs));
				data.put("appwifiloginsuccess", wifipass);

				data.put("appstatstype", group);
			}

		} catch (Throwable e) {
			// JSON failures propagate to the caller unchecked
			throw sneakyThrow(e);
		}

	}

	/**
	 * Rethrows any throwable unchecked; see the same helper in the crash reporter.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
