package com.jalnerix.serivce;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.jalnerix.common.DateUtils2;
import com.jalnerix.model.WifiCredential;
import com.jalnerix.net.server.PageBuilder;

import java.util.List;

/**
 * Keeps the Wi-Fi clipboard page's history: each text copied on the phone goes first into the
 * history file, with the time it was copied.
 */
final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private final FileTransferSerivice service;

    ClipboardListener(FileTransferSerivice service) {
        this.service = service;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = ((ClipboardManager) service.clipboardManager).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        final String text = clip.getItemAt(0).getText().toString();
        service.executor.submit(new Runnable() {
            @Override
            public void run() {
                List<WifiCredential> history = PageBuilder.loadClipboardHistory(service.historyFile);
                history.add(0, new WifiCredential(DateUtils2.formatDateTime(System.currentTimeMillis()), text));
                PageBuilder.saveClipboardHistory(history, service.historyFile);
            }
        });
    }
}
