/*
 * Loads skin APKs from storage and publishes the result through the static fields defaultSkin and
 * currentColors, which SkinApplier reads when styling views. A skin is an APK file: its archive
 * info is parsed, a DexClassLoader and a reflected AssetManager give access to its code and
 * resources, and buildColors copies each named colour and icon id out of it at load time.
 * applySkin and reloadSavedSkin both go through setSkinPath, which clears the two fields for an
 * empty or missing path. The manager is a process-wide singleton built from the application
 * context.
 */
package com.jalnerix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jalnerix.common.StringUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SkinManager {
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile SkinManager instance;
	private Context context;
	/**
	 * Keyed by package name and read in loadPackage.
	 */
	private final HashMap packageCache = new HashMap();
	private String dexDir, pluginDir = null, skinDir = null;
	// Currently loaded skin package; may be null
	public static com.jalnerix.config.SkinPackage defaultSkin;
	public static com.jalnerix.config.SkinColors currentColors;

    private SkinManager(Context context) {
    	// Fixed skin folder on external storage; mkdirs also creates any missing parent folders.
    	skinDir = Environment.getExternalStorageDirectory() + "/jalnerix/skin/";
    	// Only the application context is kept, so the singleton holds no reference to the
    	// Activity or other context that was passed in.
    	this.context = context.getApplicationContext();
        File skinDirectory = new File(skinDir);
        if (!skinDirectory.exists()) {
        	skinDirectory.mkdirs();
        }
        // Private app folders: dex receives the optimized code of loaded skins, and pluginlib
        // serves as the native library path for DexClassLoader.
        dexDir = this.context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        pluginDir = this.context.getDir("pluginlib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * The first caller's context decides the instance; later calls ignore their argument.
     */
    public static SkinManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null)
                    instance = new SkinManager(context);
            }
        }
        return instance;
    }
    
    public final com.jalnerix.config.SkinPackage loadSkinPackage(String skinPath) {
    	final PackageManager pm = context.getPackageManager();
    	// Returns null when the file is not a readable APK.
    	final PackageInfo packageInfo = pm.getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES );
        if (packageInfo == null) {
            return null;
        }
        return loadPackage(packageInfo, skinPath);
    }
    
	/**
	 * Copies each skin value by resource name. Colours come through getColor, which gives 0 when
	 * the name is missing, and icon and background ids come through getResourceId, which also
	 * gives 0 when missing. SkinApplier treats 0 as unset, so a skin needs to define only the
	 * names it changes.
	 */
	private static com.jalnerix.config.SkinColors buildColors(final com.jalnerix.config.SkinPackage skinPackage) {
		com.jalnerix.config.SkinColors skinColors = new com.jalnerix.config.SkinColors();
		skinColors.actionBarBg = skinPackage.getColor("actionbar_bg");
		// TabBar bg
		skinColors.tabBg = skinPackage.getColor("tab_bg");
		// Header bg
		skinColors.headerBg = skinPackage.getColor("header_bg");
		skinColors.otherBg = skinPackage.getColor("other_bg");
		
		skinColors.cardBg = skinPackage.getColor("card_bg");
		skinColors.textTitleColor = skinPackage.getColor("text_title_color");
		skinColors.textSummaryColor = skinPackage.getColor("text_summary_color");
		skinColors.textGridColor = skinPackage.getColor("text_grid_color");
		skinColors.textSubsummaryColor = skinPackage.getColor("text_subsummary_color");
		skinColors.textOtherColor = skinPackage.getColor("text_other_color");
		skinColors.textCardColor = skinPackage.getColor("text_card_color");
		
		skinColors.actionButtonBg = skinPackage.getColor("actionbutton_bg");
		// Floating action button edge
		skinColors.actionButtonEdgeColor = skinPackage.getColor("actionbutton_edge_color");
		// Speedtest bg
		skinColors.speedtestBg = skinPackage.getColor("speedtest_bg");
		skinColors.buttonBg = skinPackage.getColor("button_bg");
		skinColors.checkboxBg = skinPackage.getColor("checkbox_bg");
		
		skinColors.progressBg = skinPackage.getColor("progress_bg");
		skinColors.icWifiKey = skinPackage.getResourceId("ic_wifikey");
		skinColors.wifiKeyColorFilter =skinPackage.getColor("wifikey_colorfilter");
		skinColors.icWebsites = skinPackage.getResourceId("ic_websites");
		skinColors.webColorFilter = skinPackage.getColor("web_colorfilter");
		skinColors.icWifiXiuxiu = skinPackage.getResourceId("ic_wifixiuxiu");
		skinColors.xiuColorFilter = skinPackage.getColor("xiu_colorfilter");
		skinColors.icWifiSecurity = skinPackage.getResourceId("ic_wifisecurity");
		skinColors.securityColorFilter = skinPackage.getColor("security_colorfilter");
		skinColors.icSecurityCheck = skinPackage.getResourceId("ic_securitycheck");
		skinColors.securityCheckColorFilter = skinPackage.getColor("securitycheck_colorfilter");
		skinColors.icWifiFile = skinPackage.getResourceId("ic_wififile");
		skinColors.transferColorFilter = skinPackage.getColor("transfer_colorfilter");
		skinColors.icRubNetwork = skinPackage.getResourceId("ic_rubnetwork");
		skinColors.rubNetworkColorFilter = skinPackage.getColor("rubnetwork_colorfilter");
		skinColors.icWifiTraffic = skinPackage.getResourceId("ic_wifitraffic");
		skinColors.trafficColorFilter = skinPackage.getColor("traffic_colorfilter");
		skinColors.icClipboard = skinPackage.getResourceId("ic_clipboard");
		skinColors.clipboardColorFilter = skinPackage.getColor("clipboard_colorfilter");
		skinColors.icSpeedtest = skinPackage.getResourceId("ic_speedtest");
		skinColors.speedtestColorFilter = skinPackage.getColor("speedtest_colorfilter");
		skinColors.icWifiMusic = skinPackage.getResourceId("ic_wifi_music");
		skinColors.musicColorFilter = skinPackage.getColor("music_colorfilter");
		skinColors.icPortableWifi = skinPackage.getResourceId("ic_portablewifi");
		skinColors.portableColorFilter = skinPackage.getColor("portable_colorfilter");
		skinColors.icWifiRoot = skinPackage.getResourceId("ic_wifiroot");
		skinColors.rootColorFilter = skinPackage.getColor("root_colorfilter");
		skinColors.icWifiPowerSave = skinPackage.getResourceId("ic_wifipowersave");
		skinColors.powerSaveColorFilter = skinPackage.getColor("powersave_colorfilter");
		skinColors.icAppLog = skinPackage.getResourceId("ic_wherewifilog");
		skinColors.logColorFilter = skinPackage.getColor("log_colorfilter");
		skinColors.icPlugin = skinPackage.getResourceId("ic_plugin");
		skinColors.pluginColorFilter = skinPackage.getColor("plugin_colorfilter");
		skinColors.icWifiShop = skinPackage.getResourceId("ic_wifishop");
		skinColors.wifiMallColorFilter = skinPackage.getColor("wifimall_colorfilter");
		skinColors.otherColorFilter = skinPackage.getColor("other_colorfilter");

		skinColors.icBackground = skinPackage.getResourceId("ic_background");
		return skinColors;
	}

    private com.jalnerix.config.SkinPackage loadPackage(final PackageInfo packageInfo, final String skinPath) {
    	com.jalnerix.config.SkinPackage sopPackage = (com.jalnerix.config.SkinPackage) packageCache
    			.get(packageInfo.packageName);
        if (sopPackage == null) {
        	// The class loader reads the skin APK with the host app's class loader as its parent.
        	DexClassLoader classLoader = new DexClassLoader(skinPath, dexDir,
        			pluginDir, context.getClassLoader());
        	AssetManager am = createAssetManager(skinPath);
        	// Without an AssetManager the skin's resources cannot be read, so loading fails with
        	// null.
        	if (am == null) {
        		return null;
        	}
        	Resources superRes = context.getResources();
        	// The skin's Resources share the host's display metrics and configuration, so density
        	// and locale qualifiers resolve for the skin the same way they do for the app.
        	Resources resources = new Resources(am, superRes.getDisplayMetrics(),
        			superRes.getConfiguration());
        	sopPackage = am == null ? null : new com.jalnerix.config.SkinPackage(
        			classLoader, am, resources, packageInfo);
        }
        return sopPackage;
    }
    
	private static AssetManager createAssetManager(final String skinPath) {
		AssetManager assetManager = null;
		try {
			// addAssetPath is not public API, so it is reached by reflection; any failure yields
			// null, which makes loadPackage return null.
			assetManager = AssetManager.class.newInstance();
			final Method addAssetPath = assetManager.getClass().getMethod(
					"addAssetPath", new Class[] { String.class });
			addAssetPath.invoke(assetManager, skinPath);
		} catch (Exception e) {
			e.printStackTrace();
			assetManager = null;
		}
		return assetManager;
	}
	
    public final void reloadSavedSkin() {
    	if (this.context != null) {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        	// Reads the path stored under skin_path; when no entry was saved, the skin is cleared.
        	String path = prefs.getString("skin_path", "");
        	setSkinPath(path);
    	}
    }
    
    public final void applySkin(String skinPath) {
    	if (this.context != null)
    		setSkinPath(skinPath);
    }
    
    private void setSkinPath(String skinPath) {
    	if (this.context != null) {
			try {
				// An empty path, or a path to a file that no longer exists, clears both static
				// fields and returns the app to its built-in look.
				if (StringUtils.isEmpty(skinPath) || !StringUtils.isEmpty(skinPath) && !new File(skinPath).exists()) {
			        defaultSkin = null;
			        currentColors = null;
			    } else {
			        File file = new File(skinPath);
			        if (file.exists()) {
			        	// Goes through getInstance, which returns this same object once it exists.
			        	defaultSkin = SkinManager.getInstance(context)
			        			.loadSkinPackage(file.getPath());
			            if (defaultSkin != null)
			            	currentColors = SkinManager.buildColors(defaultSkin);
				    }
		        }
			} catch (Throwable e) {
			}
    	}
    }
}
