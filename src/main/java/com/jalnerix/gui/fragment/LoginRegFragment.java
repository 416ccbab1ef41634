/*
 * Shows a screen with a register button and a login button, and opens the matching screen for
 * whichever one is tapped. The fragment's argument bundle, minus its "tag" entry, is forwarded
 * as-is to the screen it opens. On Honeycomb and later, the new screen is opened with a reveal
 * that starts from the tapped button. Older versions start WiFiToolsActivity directly.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;

public class LoginRegFragment extends Fragment implements View.OnClickListener{
	private Button loginButton;
	private Button regButton;
	private Bundle arguments;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		regButton=(Button)getActivity().findViewById(R.id.btnReg);
		loginButton=(Button)getActivity().findViewById(R.id.btnLogin);
		regButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		arguments=getArguments();
		// The same bundle object is passed on every click, so the "tag" entry is removed once here
		// and is absent from every forwarded copy.
		arguments.remove("tag");
		
		SkinApplier.applyButtonBackground(loginButton);
		SkinApplier.applyButtonBackground(regButton);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loginreglayout, null);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId()==R.id.btnReg){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				int[] point=new int[2];
				v.getLocationOnScreen(point);
				// Moves x to the button's horizontal centre while y stays at its top edge; for
				// example, left 100 and width 200 give a reveal origin at x 200.
				point[0]=point[0]+v.getWidth()/2;
				RevealActivity.startRevealForResult(point, getActivity(), "reg",arguments);
				// Zero animation ids turn off the default window transition, so only the reveal
				// animation is seen.
				getActivity().overridePendingTransition(0, 0); 
			}else{
				WiFiToolsActivity.startForResult(getActivity(), "reg",arguments);
			}
		} else if (v.getId()==R.id.btnLogin){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				int[] point=new int[2];
				v.getLocationOnScreen(point);
				point[0]=point[0]+v.getWidth()/2;
				RevealActivity.startRevealForResult(point, getActivity(), "login",arguments);
				getActivity().overridePendingTransition(0, 0); 
			}else{
				WiFiToolsActivity.startForResult(getActivity(), "login",arguments);
			}
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only logs the codes before passing them to the base class; no result is acted on here.
		Log.e("requestCode1", "requestCode1="+requestCode);
		Log.e("resultCode1", "resultCode1="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
