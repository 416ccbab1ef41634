/*
 * Placeholder screen that sets the action bar title to "404" and a heading text to "404 error". It
 * works in either of the two host activities, and in any other host the title is left unchanged.
 */
package com.jalnerix.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;

public class Paper404Fragment extends Fragment{
	private TextView titleView;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity){
			((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle("404");
		} else if (getActivity() instanceof RevealActivity){
			((RevealActivity)getActivity()).getSupportActionBar().setTitle("404");
		}
		// The view is found through the activity. This works because onActivityCreated runs after
		// onCreateView has inflated and attached this layout.
		titleView=(TextView)getActivity().findViewById(R.id.title);
		titleView.setText("404 error");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.paper404layout, null);
	}
}
