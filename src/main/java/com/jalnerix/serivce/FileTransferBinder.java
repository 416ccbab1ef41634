package com.jalnerix.serivce;

import android.os.Binder;

/** Hands the running file transfer service to a screen bound to it. */
public class FileTransferBinder extends Binder {
    private final FileTransferSerivice service;

    FileTransferBinder(FileTransferSerivice service) {
        this.service = service;
    }

    public FileTransferSerivice getService() {
        return service;
    }
}
