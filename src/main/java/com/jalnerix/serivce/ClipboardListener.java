package com.jalnerix.serivce;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.jalnerix.control.HistoryRecorder;

/**
 * Keeps the Wi-Fi clipboard page's history: each text copied on the phone goes first into the
 * history file, with the time it was copied, unless the history holds it already.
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
        service.executor.submit(new HistoryRecorder(clip.getItemAt(0).getText(), service.historyFile));
    }
}
