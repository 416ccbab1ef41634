/*
 * Loads the devices on the local network in the background, either by scanning the subnet of the
 * device's own IP, by reading the list saved as "device.lan", or by scanning and then adding the
 * saved entries. loadInBackground runs queryDevices on a worker thread. The result is cached in
 * deliverResult and passed on only while the loader is started. A start hands the cached list
 * back, a stop cancels a running load and a reset drops the cache.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.common.MacAddress;
import com.jalnerix.model.Device;
import com.jalnerix.scan.NetScanner;
import com.jalnerix.ui.InterestingConfigChanges;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class DeviceListLoader extends AsyncTaskLoader {
    private List cachedResult;
    final InterestingConfigChanges configChanges;
    private int mode;

    @Override
    public final void deliverResult(Object result) {
        this.deliverResultInternal((List)result);
    }

    @Override
    public final Object loadInBackground() {
        return this.queryDevices();
    }

    public DeviceListLoader(Context context, int mode) {
        super(context.getApplicationContext());
        this.configChanges = new InterestingConfigChanges();
        this.mode = 0;
        this.mode = mode;
    }

    // mode 0: scan the LAN, 1: read the saved list, 2: scan and merge with the saved list
    private List queryDevices() {
        List devices = new ArrayList();
        if(this.mode == 0) {
            String localIp = WifiUtils.getLocalIpAddress();
            String localMac = MacAddress.getMacAddress(this.getContext());
            if(localIp != null && !"".equals(localIp)) {
                try {
                    NetScanner.scan(localIp.substring(0, localIp.lastIndexOf(".")), this.getContext(), devices, localIp, localMac);
                    // If the scan throws, the sort and the write are skipped, so the file keeps
                    // its earlier contents and the caller gets whatever was added before the
                    // failure.
                    Collections.sort(devices);
                    RubNetworkFragment.writeDeviceList(devices, "device.lan", this.getContext());
                } catch (Exception e) {
                    ;
                }
            }
        } else if(this.mode == 1) {
            devices = RubNetworkFragment.readDeviceList("device.lan", this.getContext());
            Collections.sort(devices);
        } else if(this.mode == 2) {
            List savedDevices = RubNetworkFragment.readDeviceList("device.lan", this.getContext());
            String localIp = WifiUtils.getLocalIpAddress();
            String localMac = MacAddress.getMacAddress(this.getContext());
            // With no local IP nothing is scanned and the saved list is not merged either, so an
            // empty list is returned.
            if(localIp != null && !"".equals(localIp)) {
                try {
                    NetScanner.scan(localIp.substring(0, localIp.lastIndexOf(".")), this.getContext(), devices, localIp, localMac);
                    Collections.sort(devices);
                    addSavedDevices(devices, savedDevices);
                    RubNetworkFragment.writeDeviceList(devices, "device.lan", this.getContext());
                } catch (Exception e) {
                    // A failed scan still yields the saved devices, merged with any found before
                    // the failure, but nothing is written back.
                    addSavedDevices(devices, savedDevices);
                }
            }
        }

        return devices;
    }

    private static void addSavedDevices(List devices, List savedDevices) {
        Iterator iterator = savedDevices.iterator();

        while(iterator.hasNext()) {
            Device device = (Device)iterator.next();
            // contains relies on Device.equals. Scanned entries were added first, so a saved
            // device equal to one just found is skipped and the fresh one stays.
            if(!devices.contains(device)) {
                devices.add(device);
            }
        }

        Collections.sort(devices);
    }

    private void deliverResultInternal(List result) {
        this.isReset();
        this.cachedResult = result;
        if(this.isStarted()) {
            super.deliverResult(result);
        }

    }

    @Override
    protected final void onStartLoading() {
        // The loader is already started here, so onContentChanged asks for a fresh load on each
        // start while any cached list is delivered meanwhile. The test below also forces a load
        // when nothing is cached or the configuration changed.
        this.onContentChanged();
        if(this.cachedResult != null) {
            this.deliverResultInternal(this.cachedResult);
        }

        boolean configChanged = this.configChanges.applyNewConfig(this.getContext().getResources());
        if(this.takeContentChanged() || this.cachedResult == null || configChanged) {
            this.forceLoad();
        }

    }

    @Override
    protected final void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        this.cancelLoad();
        if(this.cachedResult != null) {
            this.cachedResult = null;
        }

    }
}
