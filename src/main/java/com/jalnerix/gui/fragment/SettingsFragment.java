/*
 * Builds the settings screen from an XML preference resource, attaches click or change listeners
 * to individual keys, and registers a broadcast receiver for two UI actions that is unregistered
 * in onDestroy. Clicking the activate row first checks location permissions on API 23 and up. If
 * one is missing, it unchecks the row and asks the activity for them; otherwise toggleService
 * saves the switch and starts or stops ManagerService. Other rows open WiFiToolsActivity with a
 * tag, open an image chooser or send a notification broadcast. Every preference change notifies
 * the service, and onResume resyncs the activate row with Activation.isActive.
 */
package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.content.PermissionChecker;

import com.jalnerix.R;
import com.jalnerix.config.SkinManager;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;
import com.jalnerix.serivce.ManagerService;
import com.jalnerix.state.Activation;
import com.jalnerix.state.ServiceActions;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener
{
	/**
	 * Built in onCreate and used only to register refreshReceiver for the refresh_ui and
	 * ui_permission actions.
	 */
	private IntentFilter intentFilter;
	CheckBoxPreference forceUpdateLocation=null;
	CheckBoxPreference activatePreference=null;
	/**
	 * Created with this fragment at construction. Registered in onCreate and unregistered in
	 * onDestroy, both inside try blocks that swallow failures, so a failed register or unregister
	 * never crashes the screen.
	 */
	private BroadcastReceiver refreshReceiver=new SettingsReceiver(this);

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.settingspreference);
		this.intentFilter=new IntentFilter();
		this.intentFilter.addAction("com.jalnerix.wifi.action.refresh_ui");
		this.intentFilter.addAction("com.jalnerix.wifi.action.ui_permission");
		final PreferenceScreen root=this.getPreferenceScreen();
		root.findPreference("preference_activate").setOnPreferenceClickListener(this);
		root.findPreference("preference_status_notifications").setOnPreferenceClickListener(this);
		root.findPreference("preference_frequency").setOnPreferenceChangeListener(this);
		root.findPreference("preference_other").setOnPreferenceClickListener(this);
		root.findPreference("preference_skin").setOnPreferenceClickListener(this);
		root.findPreference("preference_skin_background").setOnPreferenceClickListener(this);
		// The background-picker row stays only when a skin's colors are loaded and its
		// backgroundMode is nonzero. With no colors, or with mode 0, it is removed from the
		// screen.
		if(SkinManager.currentColors==null){
			root.removePreference(root.findPreference("preference_skin_background"));
		}
		else if(SkinManager.currentColors!=null&&SkinManager.currentColors.backgroundMode==0){
			root.removePreference(root.findPreference("preference_skin_background"));
		}
		// These casts require both keys to be CheckBoxPreference rows in the resource, or they
		// throw ClassCastException.
		this.forceUpdateLocation=(CheckBoxPreference)this.findPreference("preference_force_update_location");
		this.activatePreference=(CheckBoxPreference)this.findPreference("preference_activate");
		this.forceUpdateLocation.setOnPreferenceChangeListener(this);
		try{
			this.getActivity().registerReceiver(this.refreshReceiver,this.intentFilter);
		}
		catch(final Exception ex){}
	}

	@Override
	public boolean onPreferenceClick(final Preference preference){
		// Keys are matched in turn. Each key registered in onCreate is non-null, so getKey is safe
		// to compare here.
		if(preference.getKey().equals("preference_activate")){
			boolean perm=true;
			if(Build.VERSION.SDK_INT>=23){
				final List<String> permissions_needed=new ArrayList<String>();
				// Any result other than 0, the platform's granted value, counts as missing, so
				// each permission is checked on its own.
				if(PermissionChecker.checkCallingOrSelfPermission(this.getActivity(),"android.permission.ACCESS_COARSE_LOCATION")!=0){
					permissions_needed.add("android.permission.ACCESS_COARSE_LOCATION");
				}
				if(PermissionChecker.checkCallingOrSelfPermission(this.getActivity(),"android.permission.ACCESS_FINE_LOCATION")!=0){
					permissions_needed.add("android.permission.ACCESS_FINE_LOCATION");
				}
				if(permissions_needed.size()>0){
					perm=false;
					// The checkbox has already toggled itself before this listener runs, so it is
					// unchecked to undo the user's tap until access is granted.
					this.activatePreference.setChecked(false);
					// The request goes through the activity, so the permission result is delivered
					// to the activity and not to this fragment.
					this.getActivity().requestPermissions(permissions_needed.toArray(new String[permissions_needed.size()]),132);
				}
			}
			if(perm){
				// Here isChecked already holds the state the user just chose, and toggleService
				// acts on that state.
				this.toggleService();
			}
		}
		else if(preference.getKey().equals("preference_other")){
			final Intent i=new Intent(this.getActivity().getBaseContext(),WiFiToolsActivity.class);
			i.putExtra("tag","other");
			this.getActivity().startActivity(i);
		}
		else if(preference.getKey().equals("preference_skin")){
			final Intent i=new Intent(this.getActivity().getBaseContext(),WiFiToolsActivity.class);
			i.putExtra("tag","skin");
			this.getActivity().startActivity(i);
		}
		else if(preference.getKey().equals("preference_skin_background")){
			final Intent choosePictureIntent=new Intent("android.intent.action.PICK");
			choosePictureIntent.setType("image/*");
			this.getActivity().startActivityForResult(Intent.createChooser(choosePictureIntent,this.getString(R.string.change_skin_background)),10013);
		}
		else if(preference.getKey().equals("preference_status_notifications")){
			final Intent intent=new Intent("com.jalnerix.wifi.action.show_notification");
			this.getActivity().sendBroadcast(intent);
		}
		// True is returned for every key, including unmatched ones, which marks the click as
		// handled.
		return true;
	}

	/**
	 * Saves the switch, which the service and its receiver read at every later event. Checked
	 * starts the service with INIT_ACTION. Unchecked stops it and resyncs the row at once.
	 */
	final void toggleService(){
		final Intent i=new Intent(this.getActivity().getBaseContext(),ManagerService.class);
		Activation.setServiceEnabled(this.getActivity().getBaseContext(),this.activatePreference.isChecked());
		if(this.activatePreference.isChecked()){
			this.getActivity().startService(i.setAction(ManagerService.INIT_ACTION));
		}
		else{
			this.getActivity().stopService(i);
			this.refreshActivateState();
		}
	}

	/**
	 * The checked state comes from Activation.isActive and not from the stored switch, so the row
	 * shows whether the service is actually active. It is called on resume and after a stop.
	 */
	final void refreshActivateState(){
		final CheckBoxPreference p=(CheckBoxPreference)this.getPreferenceScreen().findPreference("preference_activate");
		p.setSummary(WifiUtils.getActivationSummary(this.getActivity().getBaseContext()));
		p.setChecked(Activation.isActive(this.getActivity().getBaseContext()));
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue){
		// The dialog appears only when force-update is being turned on. The value is parsed from
		// its string, so a Boolean true passes.
		if(preference.getKey().equals("preference_force_update_location")&&newValue!=null&&Boolean.parseBoolean(newValue.toString())){
			new MaterialDialog.Builder(this.getActivity()).title(R.string.preference_title_force_update_location).content(R.string.dialog_text_force_update_location).positiveText(R.string.ok).negativeText(R.string.cancel).callback(new SettingsDialogCallback(this)).show();
		}
		// Sent for every change, including frequency and a force-update switch that shows the
		// dialog. Returning true lets the new value be stored; false would reject it.
		ManagerService.start(this.getActivity().getBaseContext(),ServiceActions.PREFERENCES_CHANGED,null);
		return true;
	}

	@Override
	public void onResume(){
		super.onResume();
		this.refreshActivateState();
	}

	@Override
	public void onDestroy(){
		try{
			this.getActivity().unregisterReceiver(this.refreshReceiver);
		}
		catch(final Exception ex){}
		super.onDestroy();
	}
}
