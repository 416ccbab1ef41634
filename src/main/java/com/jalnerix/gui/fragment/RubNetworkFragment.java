/*
 * Shows the devices found on the current WiFi network in a list with a WiFi switch, a
 * pull-to-refresh layout and a share menu. onActivityCreated looks up views in the host activity,
 * registers a receiver for WiFi and connectivity broadcasts, and starts a DeviceListLoader with id
 * 1 when "device.lan" exists in the files directory, otherwise id 0. Refreshing from the menu or a
 * top swipe deletes that file and restarts the loader, so a refresh always restarts with id 0.
 * onLoadFinished hands the result to the adapter and shows either the list or the empty state. The
 * static helpers take the fragment as a parameter and store device lists as a count followed by
 * serialized Device objects.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.adapter.NetworkAddressAdapter;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.gui.BestToast;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.hotspot.HotspotManager;
import com.jalnerix.model.Device;
import com.jalnerix.scan.NetScanner;
import com.jalnerix.ui.MaterialIn;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.jalnerix.util.ScreenshotSharer;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RubNetworkFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener
{
	/**
	 * Set to true by markLoaded and never cleared in this class.
	 */
	boolean loaded;

	HotspotManager wifiHelper;
	NetworkAddressAdapter adapter;

	protected ShareActionProvider shareProvider;

    //WiFi Switch
    SwitchCompat wifiSwitch;

	ListView listView;

	private SwipyRefreshLayout refreshLayout;


	/**
	 * Static, so it is shared by every instance and holds the id most recently passed to
	 * onCreateLoader.
	 */
	static  int loaderId;
	 Handler handler = new RubNetworkHandler(this);
	/**
	 * Whether this file exists decides which loader id is started; refresh deletes it before
	 * reloading.
	 */
	private File deviceFile;

	/**
	 * Run on a new thread each time the share menu item is chosen.
	 */
	private Runnable shareRunnable = new RubNetworkRefreshTask(this);

    private IntentFilter intentFilter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// Built here, so refresh and startLoader, which call exists() on it, must not run before
		// onActivityCreated.
		deviceFile = new File(getActivity().getFilesDir(), "device.lan");

		wifiHelper = new HotspotManager(getActivity().getBaseContext());

        // Views are looked up through the activity, not the fragment's own view, so they must
        // already be in the activity hierarchy at this point.
        wifiSwitch = (SwitchCompat) getActivity().findViewById(R.id.wifiSwitch);
        wifiSwitch.setOnClickListener(this);

		if (getActivity() instanceof WiFiToolsActivity)
		{
			((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(R.string.anti_rub_network);
		}
		else if (getActivity() instanceof RevealActivity)
		{
			((RevealActivity) getActivity()).getSupportActionBar().setTitle(R.string.anti_rub_network);
		}

		refreshLayout = (SwipyRefreshLayout) getActivity().findViewById(R.id.swipyrefreshlayout);
		refreshLayout.setOnRefreshListener(this);

		listView = (ListView) getActivity().findViewById(R.id.list);

		// With the progress container as the empty view, it shows while the adapter has no items.
		listView.setEmptyView(getActivity().findViewById(R.id.progressContainer));

		adapter = new NetworkAddressAdapter(getActivity().getBaseContext());
		listView.setAdapter(adapter);

        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        SkinApplier.applySwitchStyle(wifiSwitch);

        try
        {
            // A registration failure is swallowed; onDestroy ignores unregister failures the same
            // way. wifiReceiver is non-null here because field initializers run at construction,
            // whatever their position in the class.
            getActivity().registerReceiver(wifiReceiver, intentFilter);
        }
        catch (Exception e)
        {
            //ignore
        }


		// Wifi Scanner loader
		if (deviceFile.exists())
			getLoaderManager().initLoader(1, null, this);
		else
			getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// With a null parent, the layout is returned unattached and its root layout parameters are
		// not applied.
		return inflater.inflate(R.layout.rubnetworklayout, null);
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();

        try
        {
            getActivity().unregisterReceiver(wifiReceiver);
        }
        catch (Exception e){}


		// The adapter is detached from the list before it is cleared and dropped.
		if (listView != null)
			listView.setAdapter(null);

		if (adapter != null)
		{
			adapter.clear();
			adapter = null;
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle data)
	{
		loaderId = id;
		return new DeviceListLoader(getActivity().getBaseContext(), id);
	}

	/**
	 * Done Scanning
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		List<Device> ipList = (List) data;

		// A load can finish after the activity has gone or is finishing, so views are only touched
		// when it is still live.
		if (getActivity() == null || getActivity().isFinishing())
			return;

		adapter.setItems(ipList);

		View progressContainer = getActivity().findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.GONE);

		// An empty result shows the empty state; a non-empty result hides the WiFi prompt and
		// animates the list in.
		if (ipList.isEmpty())
		{
			showEmptyState();
		}
		else
		{
			View wifilayout =  getActivity().findViewById(R.id.wifilayout);

			if (wifilayout != null)
				wifilayout.setVisibility(View.GONE);

			MaterialIn.animate(listView);
		}

		// Runs in both branches, so the swipe spinner stops after every finished load.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		adapter.setItems(null);
	}

	static void markLoaded(RubNetworkFragment fragment)
	{
		fragment.loaded = true;
	}

	/**
	 * Reads the stored device list from the given file in the app's files directory
	 */
	static ArrayList readDeviceList(String deviceList, Context context)
	{
		// Without a context there is no files directory, so an empty list is returned.
		if (context == null)
			return new ArrayList();

		ArrayList networkDevices;
		ObjectInputStream objectInputStream = null;
		FileInputStream fileStream = null;

		try
		{
			networkDevices = new ArrayList();
			fileStream = new FileInputStream(new File(context.getFilesDir(), deviceList));
			objectInputStream = new ObjectInputStream(fileStream);


			// The file holds a count followed by that many objects, as writeDeviceList writes it.
			// Entries that are not Device are skipped, so the result can be shorter than
			// the count.
			int len = objectInputStream.readInt();

			for (int i = 0; i < len; i++)
			{
				Object object = objectInputStream.readObject();

				// Example: a count of 3 followed by a Device, a null and a Device gives a list of
				// 2. Any exception, such as a missing file, a corrupt stream or an unknown class,
				// returns an empty list and discards entries already read.
				if (object != null && object instanceof Device)
				{
					networkDevices.add((Device) object);
				}
			}
			return networkDevices;
		}
		catch (Exception e)
		{
			return new ArrayList();
		}
		finally
		{
			try
			{
				// Closing the object stream also closes the file stream beneath it. The file
				// stream is closed directly only when the object stream was never created.
				if (objectInputStream != null)
					objectInputStream.close();
				else if (fileStream != null)
					fileStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the device list to the given file in the app's private storage
	 */
	static void writeDeviceList(List deviceList, String fileName, Context context)
	{
		if (context == null)
			return;

		ObjectOutputStream objectOutputStream = null;

		try
		{
			// MODE_PRIVATE replaces any existing file of that name.
			objectOutputStream = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));

			// The count must be written before the objects, since readDeviceList reads exactly
			// this many. Every element is cast to Device.
			objectOutputStream.writeInt(deviceList.size());

			Iterator iterator = deviceList.iterator();

			while (iterator.hasNext())
			{
				// An element that is not a Device throws ClassCastException, which is caught. The
				// file then holds a count larger than the number of objects written, and
				// readDeviceList on that file returns an empty list.
				objectOutputStream.writeObject((Device) iterator.next());
			}

			objectOutputStream.flush();
		}
		catch (Exception e)
		{
			//ignore
		}
		finally
		{
			// Closing also flushes and releases the stream opened by openFileOutput.
			if (objectOutputStream != null)
			{
				try
				{
					objectOutputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Click the a Device entry
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	}

	void refresh()
	{
		// Reloading needs WiFi enabled and a network available; otherwise a toast is shown and the
		// swipe spinner is stopped.
		if (wifiHelper.isWifiEnabled() && WifiUtils.isNetworkAvailable(getActivity().getBaseContext()))
		{
			View progressContainer = getActivity().findViewById(R.id.progressContainer);
			listView.setEmptyView(progressContainer);

			if (deviceFile.exists())
			{
				// The file is renamed to a timestamped name and then deleted, so deviceFile no
				// longer exists and startLoader picks id 0.
				File to = new File(deviceFile.getAbsolutePath() + System.currentTimeMillis());
				deviceFile.renameTo(to);
				to.delete();
			}

			// Emptying the adapter makes the progress container show as the list's empty view
			// while the loader runs.
			adapter.setItems(null);

			startLoader();
		}
		else
		{
			BestToast.showToast(getActivity(), R.string.please_check_your_network, Toast.LENGTH_SHORT);
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Show empty state
	 */
	final void showEmptyState()
	{
		// When there is no connection, the switch mirrors whether WiFi is enabled, the WiFi prompt
		// is shown and the progress hidden. Otherwise the switch is set on and the prompt hidden.
		// Both branches clear the internalEmpty text.
		if (getActivity() == null || !WifiUtils.isNetworkConnected(getActivity()))
		{
			wifiSwitch.setChecked(wifiHelper.getWifiManager().isWifiEnabled());

            View wifilayout =  getActivity().findViewById(R.id.wifilayout);
            View progressContainer = getActivity().findViewById(R.id.progressContainer);

            if (wifilayout != null)
                wifilayout.setVisibility(View.VISIBLE);

            if (progressContainer != null)
                progressContainer.setVisibility(View.GONE);

            TextView empty = (TextView) getActivity().findViewById(R.id.internalEmpty);

            if (empty != null)
                empty.setText("");

        }
		else
		{
            wifiSwitch.setChecked(true);

            View wifilayout =  getActivity().findViewById(R.id.wifilayout);

            if (wifilayout != null)
                wifilayout.setVisibility(View.GONE);

            TextView empty = (TextView) getActivity().findViewById(R.id.internalEmpty);

            if (empty != null)
                empty.setText("");
		}
	}

	/**
	 * Default menu check
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch(item.getItemId())
        {
            case R.id.menu_refresh:
                // After starting the refresh, the result of the superclass call is returned
                // instead of true.
                refresh();
                return super.onOptionsItemSelected(item);

            case R.id.menu_share:
                // The share work runs off the main thread; shareRunnable was built with a
                // reference to this fragment.
                Thread handler = new Thread(shareRunnable);
                handler.start();
                return true;

            case R.id.menu_help:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
        }

	static void shareScreenshot(RubNetworkFragment fragment)
	{
		// Does nothing once the fragment is detached or its activity is finishing.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
		{
			// Shares a capture of the whole window's decor view together with the share_info text.
			ScreenshotSharer.shareScreenshotText(fragment.getActivity(), fragment.getActivity().getWindow().getDecorView(),
					fragment.getString(R.string.share_info));
		}
	}

	/**
	 * Create Options Menu
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.antirubnetworkmenu, menu);

		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_share));

		super.onCreateOptionsMenu(menu, inflater);
	}

	final void startLoader()
	{
		// Same precondition as refresh. restartLoader replaces any loader with that id, and
		// forceLoad starts loading at once.
		if (wifiHelper.isWifiEnabled() && WifiUtils.isNetworkAvailable(getActivity().getBaseContext()))
		{
			// Wifi Scanner loader
			if(deviceFile.exists())
			{
				getLoaderManager().restartLoader(1, null, this).forceLoad();
			}
			else
			{
				getLoaderManager().restartLoader(0, null, this).forceLoad();
			}
		}
	}

	/**
	 * Built with a reference to this fragment; registered in onActivityCreated and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver wifiReceiver = new RubNetworkReceiver(this);

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.wifiSwitch)
		{
            try
            {
                // The click listener runs after the switch has toggled, so isChecked gives the
                // state the user asked for. The WiFi prompt is then hidden and the progress
                // container shown, and any exception is ignored.
                wifiHelper.setWifiEnabledExclusive(wifiSwitch.isChecked());

                final View wifiLayout = getActivity().findViewById(R.id.wifilayout);

                if (wifiLayout != null)
                    wifiLayout.setVisibility(View.GONE);

                final View progressContainer = getActivity().findViewById(R.id.progressContainer);

                if (progressContainer != null)
                {
                    progressContainer.setVisibility(View.VISIBLE);
                    listView.setEmptyView(progressContainer);
                }
            }

            catch(Exception ex){}
		}
	}

	/**
	 * Updates the WiFi switch and the empty views for the current WiFi state
	 */
	static void updateWifiState(RubNetworkFragment fragment)
	{
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
		{
			// The switch is locked, unchecked for 0 and checked for 2. Value 1 unchecks it, clears
			// the list and shows the WiFi prompt. Value 3 checks it and applies the empty state.
			// Value 4 unchecks it. Any other value changes nothing.
			int state = fragment.wifiHelper.getWifiState();

			if (state == 0)
			{
				fragment.wifiSwitch.setChecked(false);
				fragment.wifiSwitch.setClickable(false);
			}
			else if (state == 1)
			{
				fragment.wifiSwitch.setChecked(false);
				fragment.wifiSwitch.setClickable(true);
				fragment.listView.setEmptyView(null);

				View progressContainer = fragment.getActivity().findViewById(R.id.progressContainer);

				if (progressContainer != null)
					progressContainer.setVisibility(View.GONE);

				View wifilayout = fragment.getActivity().findViewById(R.id.wifilayout);

				if (wifilayout != null)
					wifilayout.setVisibility(View.VISIBLE);

				TextView empty = (TextView) fragment.getActivity().findViewById(R.id.internalEmpty);

				if (empty != null)
					empty.setText("");

				fragment.adapter.setItems(null);
				fragment.showEmptyState();
			}
			else if (state == 2)
			{
				fragment.wifiSwitch.setChecked(true);
				fragment.wifiSwitch.setClickable(false);
			}
			else if (state == 3)
			{
				fragment.wifiSwitch.setChecked(true);
				fragment.wifiSwitch.setClickable(true);
				fragment.showEmptyState();
			}
			else if (state == 4)
			{
				fragment.wifiSwitch.setChecked(false);
				fragment.wifiSwitch.setClickable(true);
			}
		}
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction)
	{
		// Only a swipe from the top starts a refresh; other directions do nothing.
		if (direction == SwipyRefreshLayoutDirection.TOP)
			refresh();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The scanner is stopped whenever the fragment stops, including when it goes to the
		// background.
		NetScanner.stop();
	}
}
