/*
 * Shows log lines in a ListView, filled through a LoaderManager loader with id 0 that creates a
 * LogLoader. A JalneRixLogRefreshReceiver listens for the refresh_ui action between onResume and
 * onPause. It reaches the fragment through reloadIfChanged, which restarts the loader only when
 * the LogStore reports new entries. The adapter and the LogStore are static, so instances share
 * them until onDestroy resets and clears both.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.adapter.LogAdapter;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.state.LogStore;

import java.util.List;

public class JalneRixLogFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
	private ListView listView;
	/**
	 * Static, so a second instance replaces the adapter of the first; onDestroy sets it to null.
	 */
	private static LogAdapter adapter;
	private BroadcastReceiver refreshReceiver = new JalneRixLogRefreshReceiver(this);
	private IntentFilter refreshFilter;
    static LogStore wifiLogManager;

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		// The loader's result is cast to a list of strings without a check.
		List <String> logs = (List <String>)data;
		if (getActivity() == null || getActivity().isFinishing())
			return;
		else
		{
			TextView internalEmptyTextView = null;
			View indeterminateView = null;
			// The list stays hidden while its items change and is shown again only when there is
			// something to display.
			listView.setVisibility(View.GONE);
			adapter.setItems(logs);
			if (adapter.isEmpty())
			{
				// With no items, the empty text appears and the progress view is hidden, while the
				// list itself stays GONE.
				internalEmptyTextView = (TextView)getActivity().findViewById(R.id.internalEmpty);
				if (internalEmptyTextView != null)
					internalEmptyTextView.setText(R.string.empty);
				indeterminateView = getActivity().findViewById(R.id.progressContainer);
				if (indeterminateView != null)
					indeterminateView.setVisibility(View.GONE);
			}
			else
			{
				internalEmptyTextView = (TextView)getActivity().findViewById(R.id.internalEmpty);
				if (internalEmptyTextView != null)
					internalEmptyTextView.setText("");
				indeterminateView = getActivity().findViewById(R.id.progressContainer);
				if (indeterminateView != null)
					indeterminateView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		if (adapter != null)
			adapter.setItems(null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof WiFiToolsActivity)
			((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(R.string.jalnerix_log);
		else if (getActivity() instanceof RevealActivity)
			((RevealActivity)getActivity()).getSupportActionBar().setTitle(R.string.jalnerix_log);
		// The views are found through the activity, so this needs the layout from onCreateView to
		// be attached already.
		listView = (ListView)getActivity().findViewById(R.id.list);
		refreshFilter = new IntentFilter();
		refreshFilter.addAction("com.jalnerix.wifi.action.refresh_ui");
		wifiLogManager = LogStore.getInstance(getActivity().getBaseContext());
		// The progress container doubles as the list's empty view, so it shows until the first
		// load fills the adapter.
		listView.setEmptyView(getActivity().findViewById(R.id.progressContainer));
		adapter = new LogAdapter(getActivity().getBaseContext());
		listView.setAdapter(adapter);
		// Id 0 must match the id that reloadIfChanged restarts.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.loglistviewlayout, null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (wifiLogManager != null)
		{
			wifiLogManager.reset();
			wifiLogManager = null;
		}
		if (listView != null)
		{
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Any exception is swallowed, for example when unregistering a receiver that was never
		// registered.
		try
		{
			getActivity().unregisterReceiver(refreshReceiver);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			getActivity().registerReceiver(refreshReceiver, refreshFilter);
		}
		catch (Exception e)
		{
		}
	}

	// Reloads the log list when the logger reports new content.
	static void reloadIfChanged(JalneRixLogFragment fragment)
	{
		// After onDestroy has nulled the shared LogStore, this does nothing.
		if (wifiLogManager != null && wifiLogManager.hasNewEntries())
			fragment.getLoaderManager().restartLoader(0, null, fragment).forceLoad();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		return new LogLoader(getActivity().getBaseContext(), id);
	}
}
