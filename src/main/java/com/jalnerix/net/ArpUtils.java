package com.jalnerix.net;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the kernel's ARP table (/proc/net/arp): which hardware address each neighbour's IP
 * address has. Two IP addresses with one hardware address mean someone answers for another.
 */
public final class ArpUtils {
    static String arpTable = "/proc/net/arp";

    private ArpUtils() {
    }

    /** The table's rows as {ip, mac}, leaving out incomplete entries. */
    private static List<String[]> entries() throws IOException {
        List<String[]> entries = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new FileReader(arpTable))) {
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && !"00:00:00:00:00:00".equals(fields[3])) {
                    entries.add(new String[]{fields[0], fields[3]});
                }
            }
        }
        return entries;
    }

    /** The hardware address of the IP address, or null when the table has none. */
    public static String getMacAddress(String ip) throws IOException {
        for (String[] entry : entries()) {
            if (entry[0].equals(ip)) {
                return entry[1];
            }
        }
        return null;
    }

    /**
     * Another IP address that has the same hardware address as this one; the IP address itself
     * when no other has it.
     */
    public static String getIpAddress(String ip, String mac) throws IOException {
        for (String[] entry : entries()) {
            if (entry[1].equalsIgnoreCase(mac) && !entry[0].equals(ip)) {
                return entry[0];
            }
        }
        return ip;
    }
}
