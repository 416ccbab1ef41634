/*
 * Checks whether one IPv4 address, built from a three-octet prefix plus a last octet, answers
 * within 1000 ms, and records it in this instance's own list if it does.
 */
package com.jalnerix.scan;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

public final class HostProber implements Runnable {	
	private String host;
	private int lastOctet;
	private List reachableHosts;

	public HostProber(String host, int lastOctet) {
		this.host = host;
		this.lastOctet = lastOctet;
		reachableHosts = new LinkedList();
	}

	@Override
	public final void run() {
		final String host = this.host + "." + this.lastOctet; 
		try {
			final InetAddress inetAddress = InetAddress.getByName(host);
			// A name that cannot be resolved, or a failed probe, ends in the catch, so that
			// address is simply not recorded.
			if (inetAddress.isReachable(1000)) {
				reachableHosts.add(inetAddress);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}
}
