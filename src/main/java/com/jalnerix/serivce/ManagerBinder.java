package com.jalnerix.serivce;

import android.os.Binder;

/** Hands the running smart Wi-Fi service to a screen bound to it. */
public class ManagerBinder extends Binder {
    private final ManagerService service;

    ManagerBinder(ManagerService service) {
        this.service = service;
    }

    public ManagerService getService() {
        return service;
    }
}
