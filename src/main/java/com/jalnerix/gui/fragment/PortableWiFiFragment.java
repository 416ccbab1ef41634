/*
 * Preference screen for the portable Wi-Fi hotspot. It has a checkbox that mirrors and changes the
 * hotspot state, and an entry that places a launcher shortcut to this screen. onCreate builds the
 * helpers, attaches the click and change listeners, and registers a receiver for hotspot state
 * broadcasts; onDestroy unregisters that receiver. The listener and receiver classes are built
 * with this fragment and can reach its package-private fields. onResume re-reads the real hotspot
 * state each time the screen returns.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;
import com.jalnerix.hotspot.HotspotManager;
import com.jalnerix.stats.MobileDataController;

public class PortableWiFiFragment extends PreferenceFragment{
	/**
	 * Created at construction time with a reference to this fragment; it is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver stateReceiver=new PortableWiFiApStateReceiver(this);
	MobileDataController discoveryStore;
	SharedPreferences preferences;
	private IntentFilter intentFilter;
	HotspotManager hotspotManager;
	CheckBoxPreference wifiHotspotPref;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.portablepreference);
		
		if (getActivity() instanceof WiFiToolsActivity){
			((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.portable_wifi);
		} else if (getActivity() instanceof RevealActivity){
			((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.portable_wifi);
		}
		
		discoveryStore=new MobileDataController(getActivity().getBaseContext());
		preferences=PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		
		intentFilter = new IntentFilter();
		// Only hotspot state change broadcasts reach the receiver.
		intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		
		hotspotManager=new HotspotManager(getActivity().getBaseContext());
		
		// Assumes both preference keys exist in portablepreference; a missing key would make
		// findPreference return null here.
		findPreference("preference_shortcut").setOnPreferenceClickListener(new PortableWiFiClickListener(this));
		wifiHotspotPref=(CheckBoxPreference)findPreference("preference_wifihotspot");
		wifiHotspotPref.setOnPreferenceChangeListener(new PortableWiFiChangeListener(this));
		try {
			// Registration errors are swallowed, so the screen still opens, but state broadcasts
			// are then not received.
			getActivity().registerReceiver(stateReceiver, intentFilter);
		} catch (Exception ex){
		}
		
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			// On Android M and later, the hotspot settings entry is removed from the screen.
			getPreferenceScreen().removePreference(findPreference("preference_hotspotsettings"));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Re-synced on every resume, because the hotspot may have been toggled elsewhere while
        // this screen was paused.
        wifiHotspotPref.setChecked(hotspotManager.isWifiApEnabled());
	}

	// puts a launcher shortcut that opens the portable WiFi screen
	static void createShortcut(final PortableWiFiFragment fragment){
		final Intent intent=new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", fragment.getString(R.string.portable_wifi));
		intent.putExtra("duplicate", false);
		intent.putExtra("key", fragment.getString(R.string.portable_wifi));
		
		final Intent launchIntent=new Intent("android.intent.action.VIEW");
		// Targets WiFiToolsActivity by class name under the app's package. The "tag" extra
		// "portable" and the "isShortcut" flag are what the launched activity receives.
		launchIntent.setComponent(new ComponentName(fragment.getActivity().getPackageName(),
				fragment.getActivity().getPackageName()+".gui.WiFiToolsActivity"));
		launchIntent.putExtra("tag", "portable");
		launchIntent.putExtra("isShortcut", true);
		intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(fragment.getActivity(), R.drawable.ic_portablewifi_icon));
		fragment.getActivity().sendBroadcast(intent);
		// The success toast is shown as soon as the broadcast is sent, whatever the launcher does
		// with it.
		BestToast.showToast(fragment.getActivity().getBaseContext(), R.string.success, Toast.LENGTH_SHORT);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy. The exception from unregistering a receiver that
		// never registered is ignored.
		try {
			getActivity().unregisterReceiver(stateReceiver);
		} catch (Exception ex){
		}
		super.onDestroy();
	}
}
