/*
 * Holds byte counters for one installed application, keyed by its uid, and orders items by
 * received bytes. The constructor and update() read the TrafficStats per-uid totals, falling back
 * to the /proc/uid_stat files when a counter reads zero, then derive the WiFi figures from those
 * totals and the device-wide mobile counters. create() makes the same first reading and returns an
 * item only when the app has moved some bytes, so callers must handle null. The PackageManager
 * helpers resolve the label and icon from the stored ApplicationInfo.
 */
package com.jalnerix.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public class TrafficItem implements Comparable<TrafficItem> {

    /**
     * All counters are in bytes; they change only through update() or the setters.
     */
    private long tx = 0, rx = 0, wifiTx = 0, wifiRx = 0,mobileTx = 0,mobileRx = 0;
    private boolean	isMobil = false;
    private ApplicationInfo app;

    public TrafficItem(ApplicationInfo app) {
        this.app = app;
        // Counters are read at once, so app must be non-null here or update() fails on app.uid.
        update();
    }

    public ApplicationInfo getApp() {
        return app;
    }

    public void setApp(ApplicationInfo app) {
        this.app = app;
    }

	public void update() {
		tx = TrafficStats.getUidTxBytes(app.uid);
		rx = TrafficStats.getUidRxBytes(app.uid);
		// Only an exact zero triggers the /proc fallback; any other value from TrafficStats is
		// kept as it is.
		if (tx == 0) {
			tx = getTotalUidTXManual(app.uid);
		}
		if(rx==0){
			rx = getTotalUidTRManual(app.uid);
		}
		mobileTx = TrafficStats.getMobileTxBytes();
		mobileRx = TrafficStats.getMobileRxBytes();
        // The WiFi share is this uid's total minus the mobile counters of the whole device, not of
        // this uid.
        wifiTx = tx-mobileTx;
        wifiRx = rx-mobileRx;
	}
    public long getTX() {
        return tx;
    }

    public void setTX(long tx) {
        this.tx = tx;
    }

    public long getRX() {
        return rx;
    }

    public void setRX(long rx) {
        this.rx = rx;
    }

    public long getWiFiTX() {
        return wifiTx;
    }

    public void setWiFiTX(long wxTx) {
        this.wifiTx = wxTx;
    }

    public long getWiFiRX() {
        return wifiRx;
    }

    public void setWiFiRX(long wifiRx) {
        this.wifiRx = wifiRx;
    }

    public long getMobileTX() {
        return mobileTx;
    }

    public void setMobileTX(long mobileTx) {
        this.mobileTx = mobileTx;
    }

    public long getMobileRX() {
        return mobileRx;
    }

    public void setMobileRX(long mobileRx) {
        this.mobileRx = mobileRx;
    }


	public static TrafficItem create(ApplicationInfo app2) {

		long uidTX = TrafficStats.getUidTxBytes(app2.uid);
		if(uidTX==0){
			uidTX = getTotalUidTXManual(app2.uid);
		}


		long uidRX = TrafficStats.getUidRxBytes(app2.uid);
		if(uidRX==0){
			uidRX = getTotalUidTRManual(app2.uid);
		}


		// Returns null for apps with no traffic; otherwise the constructor reads the counters a
		// second time.
		if(uidTX+uidRX>0){
			return new TrafficItem(app2);
		}
		return null;
    }
    
    // Fallback: read the per-uid sent byte counter from /proc/uid_stat
    private static long getTotalUidTXManual(int uid){
    	long retVal = 0;
    	
    	String[] result = new File("/proc/uid_stat/").list();
 	    // When the directory can't be listed, this check is skipped and the read below fails into
 	    // the catch, giving 0.
 	    if(result != null && !Arrays.asList(result).contains( String.valueOf(uid))){
 	    	return retVal;
 	    }
 	    File uidFolder = new File("/proc/uid_stat/" + String.valueOf(uid));
 	    File dataFile = new File(uidFolder,"tcp_snd");
 	    try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
			String nextLine = br.readLine();
			// An empty file reads as 0; any read or parse error is swallowed and also yields 0.
			if (nextLine == null) {
				nextLine = "0";
			}
			retVal = Long.valueOf(nextLine);
 	    }catch (Throwable t) {
 	    	
 	    }
		
    	return retVal;
    }
    
    // Fallback: read the per-uid received byte counter from /proc/uid_stat
    private static long getTotalUidTRManual(int uid){
    	long retVal = 0;
    	
    	String[] result = new File("/proc/uid_stat/").list();
 	    if(result != null && !Arrays.asList(result).contains( String.valueOf(uid))){
 	    	return retVal;
 	    }
 	    File uidFolder = new File("/proc/uid_stat/" + String.valueOf(uid));
 	    File dataFile = new File(uidFolder,"tcp_rcv");
 	    try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
			String nextLine = br.readLine();
			if (nextLine == null) {
				nextLine = "0";
			}
			retVal = Long.valueOf(nextLine);
 	    }catch (Throwable t) {
 	    	
 	    }
		
    	return retVal;
    }

    public int getTotalUsageKb() {
        // The division is done on longs before rounding, so 3000 bytes yields 2, not 3.
        return Math.round((tx + rx) / 1024);
    }

	public String getApplicationLabel(PackageManager pm) {
		return pm.getApplicationLabel(app).toString();
	}

	public Drawable getIcon(PackageManager pm) {
		return pm.getApplicationIcon(app);
	}
	public void setMobilTraffic(boolean b) {
		isMobil = b;
	}
	
	@Override
    public int compareTo(TrafficItem another) {
        // Sorts in descending order of rx: this.rx 500 against another.rx 200 returns -1, placing
        // this first.
        if(another.rx < this.rx) {
            return -1;
        } else if(another.rx > this.rx) {
            return 1;
        }
        return 0;
    }
}
