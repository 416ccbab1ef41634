/*
 * Shows the signed-in user's stored profile and lets them edit phone, contact name, address and
 * gender. onActivityCreated fills the views from default SharedPreferences. submitProfile, reached
 * from the button or the Enter key, shows a loading dialog and sends the edited values through
 * WebApi.updateProfileUser, with this fragment as the listener. Both listener callbacks dismiss
 * that dialog. Only the success callback writes the returned values back to the preferences, so
 * the next display shows them. Gender is stored as 1 for male and 2 for female.
 */
package com.jalnerix.gui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.account.AccountPreferences;
import com.jalnerix.util.WebApi;
import com.jalnerix.callback.RecordListener;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.dialog.ArrowLoadingDialog;

/**
 * Shows the stored profile and submits edits. The result arrives through RecordListener:
 * onRecordReady on success, onDone on failure.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener, RecordListener
		, View.OnKeyListener
{
	private SharedPreferences preferences;
	private EditText phoneEdit, addresseeEdit, addressEdit;
	private TextView accountText, emailText;
	private RadioButton maleRadio, femaleRadio;
	private ArrowLoadingDialog loadingDialog;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity)
			((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.user_profile);
		else if (getActivity() instanceof RevealActivity)
			((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.user_profile);
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		getActivity().findViewById(R.id.btnLogin).setOnClickListener(this);
		maleRadio = (RadioButton)getActivity().findViewById(R.id.maleRadio);
		femaleRadio = (RadioButton)getActivity().findViewById(R.id.femaleRadio);
		maleRadio.setOnClickListener(this);
		femaleRadio.setOnClickListener(this);
		accountText = (TextView)getActivity().findViewById(R.id.accountText);
		emailText = (TextView)getActivity().findViewById(R.id.emailText);
		phoneEdit = (EditText)getActivity().findViewById(R.id.phoneEditText);
		addresseeEdit = (EditText)getActivity().findViewById(R.id.addresseeEditText);
		addressEdit = (EditText)getActivity().findViewById(R.id.addressEditText);
		// fill in profile.
		String account = AccountPreferences.getAccount(preferences);
		if (!StringUtils.isEmpty(account))
			accountText.setText(account);
		String email = AccountPreferences.getEmail(preferences),
			phone = preferences.getString("phone", ""),
			address = preferences.getString("address", ""),
			contactname = preferences.getString("contactname", "");
		// A missing gender defaults to male, and any stored value other than 1 shows female.
		int gender = preferences.getInt("gender", 1 /* Gender.Male */);
		if (gender == 1 /* Gender.Male */)
		{
			maleRadio.setChecked(true);
			femaleRadio.setChecked(false);
		}
		else
		{
			maleRadio.setChecked(false);
			femaleRadio.setChecked(true);
		}
		if (!StringUtils.isEmpty(email))
			emailText.setText(email);
		else
		{
			// With no email stored, the whole email row is hidden instead of left blank.
			View emailLayout = getActivity().findViewById(R.id.emailLayout);
			if (emailLayout != null)
				emailLayout.setVisibility(View.GONE);
		}
		phoneEdit.setText(phone);
		addresseeEdit.setText(contactname);
		addressEdit.setText(address);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.userprofilelayout, null);
	}

	@Override
	public void onClick(View v)
	{
		// Each radio click sets both buttons, so exactly one stays checked.
		if (v.getId() == R.id.btnLogin)
			submitProfile();
		else if (v.getId() == R.id.maleRadio)
		{
			maleRadio.setChecked(true);
			femaleRadio.setChecked(false);
		}
		else if (v.getId() == R.id.femaleRadio)
		{
			maleRadio.setChecked(false);
			femaleRadio.setChecked(true);
		}
	}

	private void submitProfile()
	{
		// The address field's text is sent in the argument named gps.
		String gps = addressEdit.getText().toString(),
			contactName = addresseeEdit.getText().toString(),
			phone = phoneEdit.getText().toString();
		int userId = AccountPreferences.getUserId(preferences);
		// Only ids above 10000 submit; for example, id 10000 does nothing, with no dialog or
		// message.
		if (userId > 10000)
		{
			loadingDialog = new ArrowLoadingDialog(getActivity());
			loadingDialog.show();
			// Missing tokens are sent as empty strings.
			String userToken = preferences.getString("usertoken", ""),
				logintoken = preferences.getString("logintoken", "");
			WebApi.updateProfileUser(getContext(), userId, logintoken, userToken
				, maleRadio.isChecked() ? 1 /* Gender.Male */ : 2 /* Gender.Female */, phone
				, contactName, gps, this);
		}
	}

	@Override
	public final void onRecordReady(int gender, String phone, String contactName, String address)
	{
		SharedPreferences.Editor editor;
		// The dialog is dismissed before the preferences are written.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		// The values stored are the ones passed to this callback, not the text in the edit fields.
		// commit writes them synchronously.
		editor = preferences.edit();
		editor.putInt("gender", gender);
		editor.putString("phone", phone);
		editor.putString("address", address);
		editor.putString("contactname", contactName);
		editor.commit();
		BestToast.showToast(getContext(), R.string.success, Toast.LENGTH_SHORT);
	}

	@Override
	public final void onDone()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		BestToast.showToast(getContext(), R.string.failure, Toast.LENGTH_SHORT);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_ENTER:
			// Only the key release submits, so one Enter press sends one request; returning false
			// leaves the event to normal handling.
			if (event.getAction() == KeyEvent.ACTION_UP)
				submitProfile();
			break;
		}
		return false;
	}
}
