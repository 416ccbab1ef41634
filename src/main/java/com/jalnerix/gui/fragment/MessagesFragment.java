/*
 * Loads a list of messages in the background and shows it in a recycler view, with a spinner while
 * loading and a text line when the list is empty or loading failed. onActivityCreated finds the
 * views, wires the adapter and layout manager, and starts loader 0 only if a network is available.
 * onCreateLoader builds a MessagesLoader for that id. onLoadFinished reads the static state and
 * errorMessage fields to choose between the error and list displays. onLoaderReset and onDestroy
 * clear the adapter's contents.
 */
package com.jalnerix.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.adapter.MessageAdapter;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.ui.CircularProgressBar;
import com.jalnerix.ui.FixRecyclerView;
import com.jalnerix.util.WifiUtils;

import java.util.List;

public class MessagesFragment extends Fragment implements LoaderManager.LoaderCallbacks{
	/**
	 * Static, so the value is shared by every instance. onLoadFinished treats 2 as a failed load
	 * and any other value as success.
	 */
	static int state=0;
	/**
	 * Shown in the empty view on failure only when it is non-empty. Otherwise that view keeps
	 * whatever text and visibility it already had.
	 */
	static String errorMessage=null;
	private MessageAdapter adapter;
	private FixRecyclerView recyclerView;
	private TextView emptyView;
	private CircularProgressBar progressBar;
	
	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		// Raw cast: the loader's result is taken to be a List, and an unexpected type fails here
		// with a ClassCastException.
		final List messages=(List)data;
		// state 2: loading failed
		if (state==2){
			if (!StringUtils.isEmpty(errorMessage)){
				emptyView.setText(errorMessage);
				emptyView.setVisibility(View.VISIBLE);
			}
			// Looked up through the activity and null-checked, because the enclosing layout may
			// not contain a contentPanel.
			final View contentPanel=getActivity().findViewById(R.id.contentPanel);
			if (contentPanel!=null){
				contentPanel.setVisibility(View.GONE);
			}
		} else {
			adapter.setMessages(messages);
			// An empty result shows the "is empty" text built around the messages label instead of
			// leaving a blank list.
			if (adapter.isEmpty()){
				emptyView.setText(getString(R.string.is_empty, getString(R.string.messages)));
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
		// Runs on both branches, so the spinner shown in onActivityCreated is always hidden once a
		// load finishes.
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity){
			((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.messages);
		} else if (getActivity() instanceof RevealActivity){
			((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.messages);
		}
		emptyView=(TextView)getActivity().findViewById(R.id.internalEmpty);
		progressBar=(CircularProgressBar)getActivity().findViewById(R.id.loadingProgressBar);
		recyclerView=(FixRecyclerView)getActivity().findViewById(R.id.rvComments);
		
		progressBar.setVisibility(View.VISIBLE);
		// The layout manager receives this fragment as well as a context.
		final MessagesLayoutManager layoutManager=new MessagesLayoutManager(MessagesFragment.this, getActivity().getBaseContext());
		adapter=new MessageAdapter(getActivity().getBaseContext());

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		
		// Without a network no loader starts, so onLoadFinished never runs for this instance; the
		// spinner is hidden here and a toast is shown.
		if (WifiUtils.isNetworkAvailable(getActivity())){
			// Id 0 is passed back to onCreateLoader, which hands it to MessagesLoader.
			getLoaderManager().initLoader(0, null,this);
		} else {
			progressBar.setVisibility(View.GONE);
			BestToast.showToast(getActivity(), R.string.please_check_your_network, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.messageslayout, null);
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		return new MessagesLoader(getActivity(), id);
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		adapter.setMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null checks cover a fragment destroyed before onActivityCreated assigned these fields.
		if (recyclerView!=null){
			recyclerView.removeAllViews();
			recyclerView=null;
		}
		if (adapter!=null){
			adapter.clearMessages();
			adapter=null;
		}
	}
}
