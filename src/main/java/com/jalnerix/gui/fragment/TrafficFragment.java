/*
 * Shows per-app network traffic in a list that a loader fills, with a switch that can turn mobile
 * data on. onViewCreated builds the adapter, sets the switch from the current mobile-data state
 * and starts loader 0. onCreateLoader returns a TrafficAppsLoader, onLoadFinished hands its result
 * to the adapter, and onLoaderReset clears the adapter. loadApps gathers an AppTraffic for each
 * installed app that yields one and sorts them by AppTraffic's natural order.
 * PackageIntentReceiver registers itself for package add, remove and change broadcasts and marks
 * its loader's content as changed so the loader loads again.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.jalnerix.JalneRixApplication;
import com.jalnerix.R;
import com.jalnerix.adapter.WifiRowAdapter;
import com.jalnerix.model.AppTraffic;
import com.jalnerix.stats.MobileDataController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The traffic of each installed app, most received first; the list follows apps being installed
 * and removed. The switch turns mobile data on.
 */
public class TrafficFragment extends Fragment implements LoaderManager.LoaderCallbacks<List>,
        CompoundButton.OnCheckedChangeListener {
    private WifiRowAdapter adapter;
    private MobileDataController mobileData;

    /** Re-loads the list when an app is installed, changed or removed. */
    static class PackageIntentReceiver extends BroadcastReceiver {
        private final AsyncTaskLoader loader;

        PackageIntentReceiver(AsyncTaskLoader loader) {
            this.loader = loader;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            // Registers on the loader's context as soon as it is built, so creating one is enough
            // to start listening.
            loader.getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // onContentChanged makes a started loader load again, or flags the change for its next
            // start.
            loader.onContentChanged();
        }
    }

    /** Every installed app that has used the network, most received first. */
    static List loadApps() {
        List<AppTraffic> apps = new ArrayList<AppTraffic>();
        // Flag 0 asks for every installed application, without extra metadata.
        for (ApplicationInfo info : JalneRixApplication.getInstance().getPackageManager().getInstalledApplications(0)) {
            AppTraffic traffic = AppTraffic.forApp(info);
            // A null from forApp leaves the app out of the list.
            if (traffic != null) {
                apps.add(traffic);
            }
        }
        Collections.sort(apps);
        return apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trafficlayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.traffic_stats);
        adapter = new WifiRowAdapter(getContext());
        ListView list = (ListView) view.findViewById(R.id.list);
        // The progress view is the empty view, so it shows until the loader first delivers rows,
        // and again whenever the list is empty.
        list.setEmptyView(view.findViewById(R.id.progressContainer));
        list.setAdapter(adapter);
        mobileData = new MobileDataController(getContext());
        SwitchCompat dataSwitch = (SwitchCompat) view.findViewById(R.id.wifiSwitch);
        // The switch is set before the listener is attached, so the initial state does not call
        // enableMobileData.
        dataSwitch.setChecked(mobileData.isMobileDataEnabled());
        dataSwitch.setOnCheckedChangeListener(this);
        // initLoader reuses an existing loader with id 0; onCreateLoader runs and passes the id to
        // TrafficAppsLoader only when no such loader exists.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only turning the switch on does anything, and only while mobile data is off; turning it
        // off leaves mobile data as it is.
        if (checked && !mobileData.isMobileDataEnabled()) {
            mobileData.enableMobileData();
        }
    }

    @Override
    public Loader<List> onCreateLoader(int id, Bundle args) {
        return new TrafficAppsLoader(getContext(), id);
    }

    @Override
    public void onLoadFinished(Loader<List> loader, List apps) {
        adapter.setItems(apps);
    }

    @Override
    public void onLoaderReset(Loader<List> loader) {
        // Drops the rows that came from the reset loader's data.
        adapter.clear();
    }
}
