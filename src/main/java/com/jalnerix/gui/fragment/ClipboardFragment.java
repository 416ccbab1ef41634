/*
 * Switches a local HTTP clipboard service on and off and shows the address a PC browser should
 * open. onClick checks the network first: with no connection it opens the Wi-Fi login screen, and
 * otherwise it starts or stops FileTransferSerivice. setOn and setOff grow or shrink a circular
 * background and restyle the status and link texts to match. refreshState syncs this UI with
 * whether the service is running, and it runs on every resume. The link view is held in a static
 * field, so the static updateLinkText can write the current address without an instance. The menu
 * clears the history file, shows the address as a QR code, or opens it in the in-app browser.
 */
package com.jalnerix.gui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.control.SoundPlayer;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.serivce.FileTransferSerivice;
import com.jalnerix.util.QrCodeDialogs;
import com.jalnerix.util.WifiUtils;

import java.io.File;

public class ClipboardFragment extends Fragment implements View.OnClickListener {

	/**
	 * The scale the circle grows to when switched on; it is computed from the screen size in
	 * computeScale.
	 */
	private float scaleFactor;
	private ImageView backgroundView;
	private TextView statusTextView;
	/**
	 * A static field shared by all instances; onDestroy nulls it only when it still points at this
	 * activity's view, so a newer instance's view is kept.
	 */
	private static TextView linkTextView;
	private TextView titleTextView;
	/**
	 * Registered in onActivityCreated for the action below and unregistered in onDestroy.
	 */
	private BroadcastReceiver refreshReceiver = new ClipboardRefreshReceiver(this);
	private IntentFilter refreshFilter;

	private SoundPlayer soundPlayer;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(getActivity() instanceof WiFiToolsActivity){
			WiFiToolsActivity mainActivity  = ((WiFiToolsActivity) getActivity());
			mainActivity.getSupportActionBar().setTitle(R.string.wifi_clipboard);
		}else if(getActivity() instanceof RevealActivity){
			RevealActivity mainActivity  = ((RevealActivity) getActivity());
			mainActivity.getSupportActionBar().setTitle(R.string.wifi_clipboard);
		}
		setHasOptionsMenu(true);
		refreshFilter = new IntentFilter();
		refreshFilter.addAction("com.jalnerix.transfer.action.refresh_ui");
		backgroundView = (ImageView) getActivity().findViewById(R.id.backgroundShape);
		GradientDrawable circle = new GradientDrawable();
		// A corner radius of half the side turns the square drawable into a circle; for example, a
		// 96 px button gives a radius of 48.
		int cornerSize = getResources().getDimensionPixelSize(R.dimen.button_size)/2;
		circle.setCornerRadius(cornerSize);
		circle.setColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
		// The skin is applied after setColor, so its gradient can replace the base colour.
		SkinApplier.applyGradientColor(circle);
		circle.setSize(getResources().getDimensionPixelSize(R.dimen.button_size), getResources().getDimensionPixelSize(R.dimen.button_size));
		// setBackground only exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16){
			backgroundView.setBackground(circle);
		}else{
			backgroundView.setBackgroundDrawable(circle);
		}


		titleTextView = (TextView) getActivity().findViewById(R.id.title);
		titleTextView.setText(new StringBuilder(getString(R.string
				.copy_your_text_to_system_clipboard)).append("\n").
				append(getString(R.string.enter_this_url_in_your_pc_browser))
				.toString());
		statusTextView = (TextView) getActivity().findViewById(R.id.statusText);
		linkTextView = (TextView) getActivity().findViewById(R.id.linkText);
		View powerButton = getActivity().findViewById(R.id.onImage);
		powerButton.setOnClickListener(this);
		soundPlayer = new SoundPlayer(getContext(), R.raw.xiu);
		try {
			// A failed registration is ignored; onDestroy likewise ignores a failure to
			// unregister.
			getActivity().registerReceiver(refreshReceiver, refreshFilter);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.clipboardmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_clean:
				// The history file is in the app's external files directory, and nothing is done
				// when it does not exist.
				File historyFile = new File(getActivity().getExternalFilesDir(null),
						"clipboard-history.txt");
				if (historyFile.exists()) {
					// Rename and delete file
					File tempFile = new File(historyFile.getAbsolutePath() + System.currentTimeMillis());
					
					historyFile.renameTo(tempFile);
					
					tempFile.delete();
				}
				// The success toast is shown whether or not a file was there.
				BestToast.showToast(getActivity(), R.string.success, Toast.LENGTH_SHORT);
				return true;
			case R.id.menu_qr:
				String address;
				// The port depends on Constants.usingFallbackPort; setOn and updateLinkText use
				// the same rule.
				if (!Constants.usingFallbackPort) {
					address = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.defaultPort + "/clipboard";
				} else {
					address = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.alternatePort + "/clipboard";
				}
				QrCodeDialogs.showQrDialog(getActivity(), address);
				// This case breaks instead of returning true, so the result of
				// super.onOptionsItemSelected is returned.
				break;

			case R.id.menu_browser:
				// Without a network, the user is sent to Wi-Fi login; otherwise setOn(true, true)
				// starts the service and opens the browser.
				if (!WifiUtils.isNetworkConnected(getActivity())) {
					WiFiToolsActivity.start(getActivity(),"wifilogin");
					BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
					return true;
				}
				setOn(true, true);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(refreshReceiver);
		} catch (Exception ignore) {
		}
		// The identity check leaves the shared field alone if another instance has already
		// replaced it.
		if (getActivity() != null && linkTextView == getActivity().findViewById(R.id.linkText)) {
			linkTextView = null;
		}
		WifiUtils.recycleView(backgroundView);
	}

	/**
	 * Stops the service when there is no network, then sets the UI from whether the service is
	 * running, passing false so that neither setOn nor setOff starts or stops the service again.
	 */
	final void refreshState() {
		if(!WifiUtils.isNetworkConnected(getActivity())){
			// Stop http server
			Intent service = new Intent(getActivity(), FileTransferSerivice.class);
			getActivity().stopService(service);
		}
		if (WifiUtils.isFileTransferServiceRunning(getActivity())) {
			// Affects: background, status, linkstatus
			setOn(false, false);
		} else {
			// Affects: background, status, linkstatus
			setOff(false);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the UI follows changes made while the fragment was hidden.
		refreshState();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both onAttach overloads compute the scale; setOn computes it again if it is still 0 or
		// less.
		scaleFactor = computeScale();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		scaleFactor = computeScale();
	}

	/**
	 * Returns twice the longer screen side divided by the button size; for example, a 1920x1080
	 * screen with a 96 px button gives 1920 / 96 * 2 = 40.
	 */
	private float computeScale(){
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int deviceHeight = displayMetrics.heightPixels;
		int deviceWidth = displayMetrics.widthPixels;
		float size = Math.max(Float.valueOf(deviceHeight), Float.valueOf(deviceWidth));
		int buttonSize = getResources().getDimensionPixelSize(R.dimen.button_size);
		return (size / buttonSize) * 2;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wificlipboardlayout, null);
	}

	@Override
	public void onClick(View v) {
		if(!WifiUtils.isNetworkConnected(getActivity())){
			// From API 11 the login screen opens with a reveal animation, and below that it opens
			// plainly.
			if (Build.VERSION.SDK_INT >= 11) {
				int[] startingLocation = new int[2];
				v.getLocationOnScreen(startingLocation);
				// The reveal starts at the view's horizontal centre on its top edge; for example,
				// a view at x=100 that is 80 px wide starts at x=140.
				startingLocation[0] += v.getWidth() / 2;
				RevealActivity.startReveal(startingLocation, getActivity(), "wifilogin");
				// A zero transition disables the system animation, so only the reveal plays.
				getActivity().overridePendingTransition(0, 0);
			} else {
				WiFiToolsActivity.start(getActivity(), "wifilogin");
			}
			BestToast.showToast(getActivity(), R.string.please_turn_on_wifi, Toast.LENGTH_SHORT);
		}else{
			// When connected, each tap plays the sound and then toggles the service based on
			// whether it is running right now.
			soundPlayer.start();
			if (WifiUtils.isFileTransferServiceRunning(getActivity())) {
				// Affects: background, status, linkstatus
				setOff(true);
			} else {
				// Affects: background, status, linkstatus
				setOn(true, false);
			}
		}

	}

	/**
	 * Switches the UI to off, and stops the service only when stopService is true. Returns early
	 * without a live, attached activity, because the view and string lookups need one.
	 */
	private void setOff(boolean stopService) {
		if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
			return;
		}
		int nowAPI = android.os.Build.VERSION.SDK_INT;
		// From API 12 the scale is animated; older versions set it at once through ViewHelper.
		if (nowAPI >= 12) {
			backgroundView.animate().scaleX(1.0F).scaleY(1.0F)
					.setInterpolator(new OvershootInterpolator()).setDuration(300L);
		} else {
			ViewHelper.setScaleX(backgroundView, 1.0F);
			ViewHelper.setScaleY(backgroundView, 1.0F);
		}
		titleTextView.setVisibility(View.INVISIBLE);
		linkTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
		statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
		titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.actionbar_bg));
		linkTextView.setText("");
		statusTextView.setText(new StringBuilder(String.valueOf(getString(R.string
				.status))).append(": ").append(getString(R.string.off)).toString());
		// The skin's accent is applied after setTextColor, so it replaces the status colour set
		// just above.
		SkinApplier.applyAccentTextColor(statusTextView);
		linkTextView.setVisibility(View.INVISIBLE);
		if (stopService) {
			Intent service = new Intent(getActivity(), FileTransferSerivice.class);
			getActivity().stopService(service);
		}

	}

	/**
	 * Shows the on state, starts the service when serviceOn is true and opens the address in
	 * BrowserActivity when browserOn is true. It returns early under the same conditions as
	 * setOff.
	 */
	private void setOn(boolean serviceOn, boolean browserOn) {
		if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
			return;
		}
		// This covers the case where the scale is still 0 or less when setOn runs.
		if(scaleFactor <= 0){
			scaleFactor = computeScale();
		}
		statusTextView.setText(new StringBuilder(String.valueOf(getString(R.string
				.status))).append(": ").append(getString(R.string.on)).toString());
		linkTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		linkTextView.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.VISIBLE);
		int nowAPI = android.os.Build.VERSION.SDK_INT;
		if (nowAPI >= 12) {
			backgroundView.animate().scaleX(scaleFactor).scaleY(scaleFactor)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.setDuration(300L);
		} else {
			ViewHelper.setScaleX(backgroundView, scaleFactor);
			ViewHelper.setScaleY(backgroundView, scaleFactor);
		}
		if (serviceOn) {
			Intent service = new Intent(getActivity(), FileTransferSerivice.class);
			getActivity().startService(service);
		}
		// The link text is written after the service start, from the current local IP and chosen
		// port.
		updateLinkText();
		if (browserOn) {
			String address;
			if (!Constants.usingFallbackPort) {
				address = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.defaultPort + "/clipboard";
			} else {
				address = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.alternatePort + "/clipboard";
			}
			Intent intent = new Intent(getActivity().getBaseContext(), BrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Constants.urlExtra, address);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Does nothing when no link view is live; the early return makes sure only one address is
	 * written.
	 */
	public static void updateLinkText() {
		if (linkTextView != null) {
			if (!Constants.usingFallbackPort) {
				linkTextView.setText(new StringBuilder("http://").append(WifiUtils.
						getLocalIpAddress()).append(":").append(Constants.defaultPort)
						.append("/clipboard").toString());
				return;
			}
			linkTextView.setText(new StringBuilder("http://").append(WifiUtils.
					getLocalIpAddress()).append(":").append(Constants.alternatePort).append
					("/clipboard").toString());
		}
	}
}
