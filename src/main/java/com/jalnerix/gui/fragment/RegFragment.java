/*
 * Registration form. It checks input locally, sends it through WebApi.regUser, and handles the
 * server's answer through the RegisterCallback methods. onActivityCreated binds the fields and the
 * button, the title link and the Enter key on the repeat-password field, which all lead to
 * submitRegistration. submitRegistration shows the loading dialog before the request, and each
 * callback dismisses it, except onCaptchaLoaded and onSystemTimeError. The captcha row is hidden
 * or shown by onCaptchaLoaded, and its visibility decides whether submitRegistration requires and
 * sends a captcha. On success, tokens are saved, the activity finishes, and a cached discovery
 * file is dropped before a refresh broadcast is sent.
 */
package com.jalnerix.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.callback.RegisterCallback;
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

public class RegFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, RegisterCallback{
	private ArrowLoadingDialog loadingDialog;
	private SharedPreferences preferences;
	private Bundle arguments;
	private ImageView captchaImage;
	/**
	 * Its visibility is the only thing that marks the captcha as required, both in validation and
	 * in what is sent.
	 */
	private View captchaLayout;
	private EditText accountInput;
	private EditText emailInput;
	private EditText passwordInput;
	private EditText repasswordInput;
	private EditText captchaInput;
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity){
			((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.register);
		} else if (getActivity() instanceof RevealActivity){
			((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.register);
		}
		
		loadingDialog=new ArrowLoadingDialog(getActivity());
		preferences=PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		
		captchaImage=(ImageView)getActivity().findViewById(R.id.captchaImage);
		captchaLayout=getActivity().findViewById(R.id.captchaLayout);
		accountInput=(EditText)getActivity().findViewById(R.id.accountEditText);
		emailInput=(EditText)getActivity().findViewById(R.id.emailEditText);
		passwordInput=(EditText)getActivity().findViewById(R.id.passwordEditText);
		repasswordInput=(EditText)getActivity().findViewById(R.id.repasswordEditText);
		captchaInput=(EditText)getActivity().findViewById(R.id.captchaEditText);
		// The length filter caps input at 4 characters. Combined with the "shorter than 4" check,
		// a visible captcha must be exactly 4 characters.
		captchaInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		// Only the repeat-password field submits on Enter.
		repasswordInput.setOnKeyListener(this);
		
		arguments=getArguments();
		if (arguments!=null){
			arguments.remove("tag");
		
			// A "scanresult" entry hides the title link. It also makes onRegisterSuccess set
			// RESULT_OK for the caller.
			if (arguments.getParcelable("scanresult")!=null){
				getActivity().findViewById(R.id.title).setVisibility(View.GONE);
			}
		}
		
		getActivity().findViewById(R.id.btnReg).setOnClickListener(this);
		// The title acts as a link; onClick sends it to the login screen.
		getActivity().findViewById(R.id.title).setOnClickListener(this);
		
		SkinApplier.applyButtonBackground(getActivity().findViewById(R.id.btnReg));
		SkinApplier.applyOtherTextColor((TextView)getActivity().findViewById(R.id.title));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.reglayout, null);
	}

	private void submitRegistration(){
		// Guards against a key or click event arriving after the fragment has detached, when
		// getActivity and getString would fail.
		if (!isAdded()){
			return;
		}
		final String email=emailInput.getText().toString().trim();
		// Every space is removed, not just the outer ones, before removeSqlInjection; for example,
		// " a b " becomes "ab".
		final String account=WifiUtils.removeSqlInjection(accountInput.getText().toString().trim().replaceAll(" ", ""));
		final String password=passwordInput.getText().toString().trim();
		final String repassword=repasswordInput.getText().toString().trim();
		final String captcha=captchaInput.getText().toString().trim();
		
		// The checks run in this order, and only the first one that fails shows its toast. An
		// empty email is reported before any account problem, even if the account is also empty.
		if (StringUtils.isEmpty(email)){
			BestToast.showToast(getActivity(), getString(R.string.is_empty, "\""+getString(R.string.email)+"\""), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(email) && !WifiUtils.isValidEmail(email)){
			BestToast.showToast(getActivity(), R.string.email_format_error, Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(account)){
			BestToast.showToast(getActivity(), getString(R.string.is_empty, "\""+getString(R.string.account)+"\""), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(account) && account.length()<2){
			BestToast.showToast(getActivity(), getString(R.string.too_short, "\""+getString(R.string.account)+"\"", "2"), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(account) && account.length()>32){
			BestToast.showToast(getActivity(), getString(R.string.too_long, "\""+getString(R.string.account)+"\"", "32"), Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(password)){
			BestToast.showToast(getActivity(), getString(R.string.is_empty, "\""+getString(R.string.password)+"\""), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(password) && password.length()<8){
			BestToast.showToast(getActivity(), getString(R.string.too_short, "\""+getString(R.string.password)+"\"", "8"), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(repassword) && !password.equals(repassword)){
			BestToast.showToast(getActivity(), getString(R.string.repassword_is_error), Toast.LENGTH_SHORT);
		} else if (captchaLayout.getVisibility()==View.VISIBLE && StringUtils.isEmpty(captcha)){
			BestToast.showToast(getActivity(), getString(R.string.is_empty, "\""+getString(R.string.captcha)+"\""), Toast.LENGTH_SHORT);
		} else if (captchaLayout.getVisibility()==View.VISIBLE && !StringUtils.isEmpty(captcha) && captcha.length()<4){
			BestToast.showToast(getActivity(), getString(R.string.too_short, "\""+getString(R.string.captcha)+"\"", "4"), Toast.LENGTH_SHORT);
		} else {
			// Not shown twice if a second submit arrives while a request is pending.
			if (loadingDialog!=null && ! loadingDialog.isShowing()){
				loadingDialog.show();
			}
			// A hidden captcha row sends an empty string whatever the field holds.
			WebApi.regUser(getActivity().getBaseContext(), preferences, email, account, password, repassword, captchaLayout.getVisibility()!=View.VISIBLE ? "" : captcha, this);
		}
	}
	
	@Override
	public void onClick(final View v) {
		if (v.getId()==R.id.btnReg){
			submitRegistration();
		} else if (v.getId()==R.id.title){
			// The current activity is finished, then a fresh WiFiToolsActivity is started for
			// "login" with the same arguments, the "tag" entry already removed.
			getActivity().finish();
			WiFiToolsActivity.startWithExtras(getActivity().getBaseContext(), "login", arguments);
		}
	}

	@Override
	public final void onRegisterSuccess(final String account, final String logintoken, final String usertoken, final String email){
		if (isAdded()){
			AppStatsTracker.getInstance(preferences).recordEvent("regsuccess");
			// Tokens, username and email are written only when both tokens are non-empty.
			// Otherwise the stored values are left unchanged.
			if (!StringUtils.isEmpty(logintoken) && !StringUtils.isEmpty(usertoken)){
				final SharedPreferences.Editor editor=preferences.edit();
				editor.putString("logintoken", logintoken);
				editor.putString("usertoken", usertoken);
				editor.putString("username", account);
				editor.putString("email", email);
				editor.commit();
			}
			// Clears the captcha, account and password fields; the email and repeat-password
			// fields keep their text.
			captchaInput.setText("");
			accountInput.setText("");
			passwordInput.setText("");
			// On Lollipop and later, the credentials are also saved in WifiRecordStore. Any
			// failure there is ignored and does not stop the rest of the success path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				try {
					final WifiRecordStore recordStore=new WifiRecordStore(getContext());
					recordStore.open();
					recordStore.saveCredentials(account, logintoken, usertoken);
					recordStore.close();
				} catch (Exception ex){
				}
			}
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// RESULT_OK is set only when a scan result was passed in; otherwise the caller gets
			// the default result.
			if (arguments!=null && arguments.getParcelable("scanresult")!=null){
				getActivity().setResult(Activity.RESULT_OK);
			}
			getActivity().finish();
			// getActivity still returns the finishing activity here, so the toast and the file and
			// broadcast steps below work after finish.
			Toast.makeText(getActivity(), "\""+getString(R.string.register)+"\" "+getString(R.string.success), Toast.LENGTH_SHORT).show();
			
			//丢弃本地缓存的 discovery.wifi 文件
			final File file=new File(getActivity().getFilesDir(), "discovery.wifi");
			if (file.exists()){
				// Renames the file to a name with the current time in milliseconds appended, then
				// deletes it by that new name.
				final File newFile=new File(file.getAbsolutePath()+System.currentTimeMillis());
				file.renameTo(newFile);
				newFile.delete();
			}
			//发送广播刷新界面
			getActivity().sendBroadcast(new Intent("com.jalnerix.discovery.action.refresh_ui"));
		}
	}
	
	@Override
	public final void onCaptchaLoaded(final byte[] result){
		// Non-empty image bytes show the row and decode them. Null or empty bytes hide the row and
		// clear the image, which makes the captcha optional in submitRegistration.
		if (isAdded()){
			if (result!=null&& result.length>0){
				captchaLayout.setVisibility(View.VISIBLE);
				captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(result, 0, result.length));
				captchaImage.invalidate();
			} else {
				captchaLayout.setVisibility(View.GONE);
				captchaImage.setImageBitmap(null);
				captchaImage.invalidate();
			}
		}
	}
	
	@Override
	public final void onUsernameExists(){
		if (isAdded()){
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.username_already_exists), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the stored "sessionid" every time the fragment is destroyed, whether or not
		// registration succeeded.
		final SharedPreferences.Editor editor=preferences.edit();
		editor.putString("sessionid", "");
		editor.commit();
		if (loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public final void onCaptchaError(){
		if (isAdded()){
			captchaInput.setText("");
			Toast.makeText(getActivity(), getString(R.string.captcha_is_error), Toast.LENGTH_SHORT).show();
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}
	
	@Override
	public final void onRegisterFailed(){
		if (isAdded()){
			AppStatsTracker.getInstance(preferences).recordEvent("regfail");
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), "\""+getString(R.string.register)+"\" "+getString(R.string.failure), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onPasswordMismatch(){
		if (isAdded()){
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.repassword_is_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onEmailExists(){
		if (isAdded()){
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.email_account_already_exists), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onEmailFormatError(){
		if (isAdded()){
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.email_format_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onAccountTooShort(){
		if (isAdded()){
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.too_short, "\""+getString(R.string.account)+"\"", "2"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onAccountTooLong(){
		if (isAdded()){
			if (loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Toast.makeText(getActivity(), getString(R.string.too_long, "\""+getString(R.string.account)+"\"", "32"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onSystemTimeError(){
		if (isAdded()){
			Toast.makeText(getActivity(), getString(R.string.system_time_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		// Acting only on ACTION_UP gives one submission per press of Enter. Returning false lets
		// the key event continue to its default handling.
		if (keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP){
			submitRegistration();
		}
		return false;
	}
}
