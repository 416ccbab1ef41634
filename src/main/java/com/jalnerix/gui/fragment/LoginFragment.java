/*
 * Handles the login screen: it checks the account and password fields, sends them to
 * WebApi.loginUser, and handles the result through the ProfileListener callbacks. A successful
 * login stores the returned tokens and profile, clears a cached discovery file, broadcasts a UI
 * refresh and closes the activity. A failed login dismisses the progress dialog and shows a
 * message chosen by status code. The title view opens registration, and it is hidden when the
 * arguments carry a "scanresult".
 */
package com.jalnerix.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.callback.ProfileListener;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.database.WifiRecordStore;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.dialog.ArrowLoadingDialog;
import com.jalnerix.stats.AppStatsTracker;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

import java.io.File;

public class LoginFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, ProfileListener {
	
	/**
	 * The fragment's arguments, kept so onDetailsLoaded can tell whether the login was opened with
	 * a "scanresult".
	 */
	private Bundle bundle;
	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView emailTextView;
	private SharedPreferences preferences;
	private ArrowLoadingDialog loginDialog;
	
	public LoginFragment() {
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity) {
			WiFiToolsActivity toolsActivity = (WiFiToolsActivity) getActivity();
			ActionBar actionBar = toolsActivity.getSupportActionBar();
			actionBar.setTitle(R.string.login);
		}
		else
			if (getActivity() instanceof RevealActivity) {
				RevealActivity toolsActivity = (RevealActivity) getActivity();
				ActionBar actionBar = toolsActivity.getSupportActionBar();
				actionBar.setTitle(R.string.login);
			}
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		emailTextView = (TextView) getActivity().findViewById(R.id.emailText);
		emailTextView.setText(new StringBuilder(getString(R.string.account)).append(" / ").append(getString(R.string.email)).toString());
		accountEdit = (EditText) getActivity().findViewById(R.id.accountEditText);
		passwordEdit = (EditText) getActivity().findViewById(R.id.passwordEditText);
		passwordEdit.setOnKeyListener(this);
		loginDialog = new ArrowLoadingDialog(getActivity());
		bundle = getArguments();
		if (bundle != null) {
			// This changes the arguments Bundle itself, so the "tag" entry is gone for later reads
			// too.
			bundle.remove("tag");
			if (bundle.getParcelable("scanresult") != null)
				getActivity().findViewById(R.id.title).setVisibility(View.GONE);
		}
		getActivity().findViewById(R.id.btnLogin).setOnClickListener(this);
		// The title view opens registration: it finishes this activity and starts
		// WiFiToolsActivity with "reg".
		getActivity().findViewById(R.id.title).setOnClickListener(this);
		SkinApplier.applyButtonBackground((View) getActivity().findViewById(R.id.btnLogin));
		SkinApplier.applyOtherTextColor((TextView) getActivity().findViewById(R.id.title));
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loginlayout, null);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin)
			attemptLogin();
		else
			if (v.getId() == R.id.title) {
				getActivity().finish();
				WiFiToolsActivity.start(getActivity().getBaseContext(), "reg");
			}
	}
	
	private void attemptLogin() {
		if (isAdded()) {
			String account = accountEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// The account is passed through removeSqlInjection when containsSqlInjection flags it,
			// and the result is written back to the field so it matches what is sent.
			if (WifiUtils.containsSqlInjection(account)) {
				account = WifiUtils.removeSqlInjection(account);
				accountEdit.setText(account);
			}
			// Checks run in a fixed order (empty account, empty password, account under 6,
			// password under 8), and only the first failure is reported. With account "abc" and an
			// empty password, the empty-password toast appears, not the short-account one.
			if (StringUtils.isEmpty(account)) {
				BestToast.showToast(getActivity(), getString(R.string.is_empty, "\"" + getString(R.string.account) + "\""), Toast.LENGTH_SHORT);
				return;
			}
			if (StringUtils.isEmpty(password)) {
				BestToast.showToast(getActivity(), getString(R.string.is_empty, "\"" + getString(R.string.password) + "\""), Toast.LENGTH_SHORT);
				return;
			}
			if (!StringUtils.isEmpty(account))
				if (account.length() < 6) {
					BestToast.showToast(getActivity(), getString(R.string.too_short, "\"" + getString(R.string.account) + "\"", "6"), Toast.LENGTH_SHORT);
					return;
				}
			if (!StringUtils.isEmpty(password))
				if (password.length() < 8) {
					BestToast.showToast(getActivity(), getString(R.string.too_short, "\"" + getString(R.string.password) + "\"", "8"), Toast.LENGTH_SHORT);
					return;
				}
			// The dialog stays up until one of the two callbacks dismisses it.
			if (loginDialog != null)
				if (!loginDialog.isShowing())
					loginDialog.show();
			// The answer comes back through onDetailsLoaded on success or onStatusChanged on
			// failure.
			WebApi.loginUser(getActivity().getBaseContext(), account, password, this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still open when the fragment is destroyed before a callback
		// arrives.
		if (loginDialog != null)
			if (loginDialog.isShowing())
				loginDialog.dismiss();
	}
	
	@Override
	public final void onDetailsLoaded(String username, String loginToken, String userToken, String avatarPath, String email, int gender, String phone, String contactName, String address) {
		// Callbacks arriving after the fragment is detached are ignored completely, including the
		// stats event.
		if (isAdded()) {
			AppStatsTracker.getInstance(preferences).recordEvent("loginsuccess");
			// Profile data is stored only when both tokens are non-empty. An empty avatar path
			// leaves any stored path unchanged, and commit writes synchronously before the
			// activity closes.
			if ((!StringUtils.isEmpty(loginToken)) && (!StringUtils.isEmpty(userToken))) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("logintoken", loginToken);
				editor.putString("usertoken", userToken);
				editor.putString("username", username);
				editor.putString("email", email);
				editor.putInt("gender", gender);
				editor.putString("phone", phone);
				editor.putString("address", address);
				editor.putString("contactname", contactName);
				if (!StringUtils.isEmpty(avatarPath))
					editor.putString("useravatarpath", avatarPath);
				editor.commit();
			}
			// On API 21 and above the credentials are also saved to WifiRecordStore; any exception
			// there is swallowed, so login still completes.
			if (Build.VERSION.SDK_INT >= 21)
				try {
					WifiRecordStore wifiRecordStore = new WifiRecordStore(getContext());
					wifiRecordStore.open();
					wifiRecordStore.saveCredentials(username, loginToken, userToken);
					wifiRecordStore.close();
				} catch (Exception ignore) {
				}
			if (loginDialog != null)
				if (loginDialog.isShowing())
					loginDialog.dismiss();
			// RESULT_OK is set only when the login was started with a "scanresult" argument.
			if ((bundle != null) && (bundle.getParcelable("scanresult") != null))
				getActivity().setResult(Activity.RESULT_OK);
			BestToast.showToast(getActivity(), "\"" + getString(R.string.login) + "\" " + getString(R.string.success), Toast.LENGTH_SHORT);
			// The cached discovery file is first renamed with the current time appended and then
			// deleted.
			File dciFile = new File(getActivity().getFilesDir(), "discovery.wifi");
			if (dciFile.exists()) {
				File tmpFile = new File(dciFile.getAbsolutePath() + System.currentTimeMillis());
				dciFile.renameTo(tmpFile);
				tmpFile.delete();
			}
			Intent allDiscoveriesRefreshIntent = new Intent("com.jalnerix.discovery.action.refresh_ui");
			getActivity().sendBroadcast(allDiscoveriesRefreshIntent);
			getActivity().finish();
		}
	}
	
	@Override
	public final void onStatusChanged(int statusCode) {
		if (isAdded()) {
			AppStatsTracker.getInstance(preferences).recordEvent("loginfail");
			if (loginDialog != null)
				if (loginDialog.isShowing())
					loginDialog.dismiss();
			// Status 3 and status 4 get their own messages; every other code shows the generic
			// login-failure text.
			if (statusCode == 3)
				BestToast.showToast(getActivity(), getString(R.string.system_time_error), Toast.LENGTH_SHORT);
			else
				if (statusCode == 4)
					BestToast.showToast(getActivity(), getString(R.string.no_permissions_protect_me_from_you), Toast.LENGTH_SHORT);
				else
					BestToast.showToast(getActivity(), "\"" + getString(R.string.login) + "\" " + getString(R.string.failure), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to the key release, so one Enter press starts one attempt. Returning false
		// lets the field handle the key as usual.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			attemptLogin();
		}
		return false;
	}
}
