/*
 * Finds devices on the local IPv4 network. scan runs a reachability probe on a thread pool for
 * each of 254 addresses under a three-octet prefix and waits for all of them. It then builds
 * Device entries from the kernel ARP table in /proc/net/arp. The pool sits in a static field so
 * stop can abort a running scan, and each later scan replaces it. The two lookup methods read the
 * same table, where each whitespace-split row has the IP in column 0 and the MAC in column 3.
 */
package com.jalnerix.scan;

import android.content.Context;

import com.jalnerix.model.Device;
import com.jalnerix.common.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetScanner {
	private static ThreadPoolExecutor executor;
	
	/**
	 * shutdownNow drops queued probes and interrupts running threads; before the first scan there
	 * is no pool and nothing happens.
	 */
	public static void stop() {
		if(executor != null)
			executor.shutdownNow();
	}
	
	public static void scan(String net,Context context,List deviceList,String nativeIp,String myMac) {
		String subnet = net;
		HostProber[] hostProbers = new HostProber[254];
		// Five core threads take the first five probes and the next three wait in the three-slot
		// queue. Every later probe gets an extra thread, so at most 251 threads run. The discard
		// policy would need 254 busy threads and a full queue, which is more than 254 tasks.
		executor = new ThreadPoolExecutor(5, 254,
				3, TimeUnit.SECONDS, new ArrayBlockingQueue(3),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		for (int i = 0; i < 254; i++) {
			hostProbers[i] = new HostProber(subnet, i);
			executor.execute(hostProbers[i]);
		}
		// shutdown accepts no new tasks but lets submitted probes finish, which is what allows
		// awaitTermination to return true.
		executor.shutdown();
		try {
			// wait until every probe has finished
			while (!executor.awaitTermination(2000, TimeUnit.SECONDS)) {
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The device list is built from the ARP table, not from the probers' lists; probing each
		// address is what brings on-link neighbours into that table. An interrupt skips the wait
		// but still collects.
		collectDevices(context, deviceList, nativeIp, myMac);
	}

	/**
	 * Returns the IP of the first ARP row whose MAC equals myMac ignoring case but whose IP
	 * differs from myIpAddr. It returns null if either argument is null, no row matches, or
	 * reading fails. The header row never matches, since its column 3 is the word "type".
	 */
	public static String findOtherIpByMac(String myIpAddr, String myMac) {
		String myIp = null;
		if (myMac != null && myIpAddr != null) {
			RandomAccessFile rd = null;
			try {
				rd = new RandomAccessFile("/proc/net/arp", "r");
				String line = "";
				while ((line = rd.readLine()) != null) {
					String[] tmp = line.split(" +");
					String ip = tmp[0];
					if (!myIpAddr.equals(ip) && tmp != null && tmp.length >= 4 && myMac.toUpperCase().equals(tmp[3].toUpperCase())) {
						myIp = ip;
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					if (rd != null)
						rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return myIp;
	}
	
	/**
	 * Returns the MAC of the first ARP row whose IP equals myIp, but only if it has the
	 * 17-character xx:xx:xx:xx:xx:xx shape. A matching row with any other value ends the search
	 * and the result is null.
	 */
	public static String findMacByIp(String myIp) {
        String result = null;
        if (myIp != null) {
                RandomAccessFile rd = null;
                try {
                        rd = new RandomAccessFile("/proc/net/arp", "r");
                        String line = "";
                        while ((line = rd.readLine()) != null) {
                                String[] tmp = line.split(" +");
                                if (tmp != null && tmp.length >= 4 && myIp.equals(tmp[0])) {
                                	String macAdd = tmp[3];
                                	Matcher m = Pattern.compile("..:..:..:..:..:..").matcher(macAdd);
                    				if(m.matches()) {
                    					result = macAdd; 
                    				}
                    				break;
                                }
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                } finally {
                        try {
                                if (rd != null)
                                        rd.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
        }
        return result;
}
	
	
    /**
     * Adds this device first, then one Device per usable ARP row. Any exception, including a
     * missing asset or a MAC shorter than 8 characters, stops the work and keeps whatever was
     * already added.
     */
    private static void collectDevices (Context context, List list, String myIp ,String myMac) {
		// maps MAC address prefixes to vendor names
		Properties macmap = new Properties();  
		BufferedReader reader = null;
        String line = null;  
        try {
			InputStream in = context.getResources().getAssets().open("ethouissrc.properties");
			try {
				macmap.load(in);
			} finally {
				in.close();
			}
	        if (!StringUtils.isEmpty(myMac)) {
	        	// The vendor key is the first three octets without colons, upper-cased:
	        	// "ab:cd:ef:12:34:56" gives "ABCDEF". Prefixes not in the map get "unknow".
	        	String prefix = myMac.substring(0, 8).replace(":", "").toUpperCase();  
	        	int no = 0;
	        	try {
	        		no = Integer.parseInt(myIp.substring(myIp.lastIndexOf(".") + 1));
	        	} catch (Throwable t) {
	        	}
	        	String vendor = macmap.getProperty(prefix, "unknow");
	        	Device device = new Device(myIp, myMac, vendor, no, true);
	        	list.add(device);
	        }
	        reader = new BufferedReader(new FileReader("/proc/net/arp"));
	        while ((line = reader.readLine()) != null) {
                String[] tmp = line.split(" +");
                if (tmp != null && tmp.length >= 4) {
					String ip = tmp[0];
                    String magAdd = tmp[3];
                    // Incomplete ARP entries show an all-zero MAC and are skipped.
                    if (!StringUtils.isEmpty(magAdd) && !magAdd.matches("00:00:00:00:00:00")){
                    	boolean legalIp = false;
                    	if (ip != null && ip.length() >= 7 && ip.length() <= 15 && !"".equals(ip)) {
                    		String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
                    		Pattern pattern = Pattern.compile(regex);
                    		Matcher mt = pattern.matcher(ip);
                    		// find, unlike matches, accepts the pattern anywhere in the string;
                    		// the first octet must be 1 to 255.
                    		legalIp = mt.find();
                    	}
                    	if (legalIp) {
                    	String vendor = macmap.getProperty(magAdd.substring(0, 8).replace(":", "").toUpperCase(), "unknow");
                    	int no = 0;
                    	try {
                    		no = Integer.parseInt(ip.substring(ip.lastIndexOf(".") + 1));
                    	} catch (Throwable t) {
                    	}
                		Device device = new Device(tmp[0], magAdd, vendor, no, false);
                		// contains relies on Device.equals, so whether an ARP copy of an already
                		// listed device is skipped depends on that method.
                		if (!list.contains(device)) {
                			list.add(device);
                		}
                    	}
                    }
                }
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			macmap.clear();
            try {
            	if (reader != null) {
					reader.close();  
            	}
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}  
	}

}
