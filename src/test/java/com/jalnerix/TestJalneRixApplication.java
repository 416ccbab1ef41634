package com.jalnerix;

import com.jalnerix.gui.BestToast;

import java.io.IOException;

import standin.StandInServer;

/**
 * Robolectric's stand-in for the application under test: before the app reads its API address,
 * starts the stand-in server in this JVM and points the jalnerix.api setting at it, and the speed
 * test's jalnerix.speedtest at its download, unless the run names a server of its own. Robolectric answers "" for a system property that isn't set, where a
 * device answers the caller's default (null); BestToast would take that for a MIUI phone, so the
 * check is marked done, with no MIUI found, as on a plain device.
 */
public class TestJalneRixApplication extends JalneRixApplication {
    /** The stand-in this JVM started, so tests can see what reached it; null for a named server. */
    public static StandInServer standIn;

    static {
        if (System.getProperty("jalnerix.api") == null) {
            try {
                standIn = StandInServer.start(0);
                System.setProperty("jalnerix.api", standIn.baseUrl());
                if (System.getProperty("jalnerix.speedtest") == null) {
                    System.setProperty("jalnerix.speedtest", standIn.baseUrl() + "speedtest");
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void onCreate() {
        BestToast.miuiChecked = true;
        BestToast.miuiDetected = false;
        super.onCreate();
    }
}
