package com.jalnerix.control;

import android.text.TextUtils;

import com.jalnerix.common.DateUtils2;
import com.jalnerix.model.WifiCredential;
import com.jalnerix.net.server.PageBuilder;
import com.jalnerix.util.WifiUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Prepends the given text with the current time to the history file, unless it is already there.
 */
public final class HistoryRecorder implements Runnable
{
    private CharSequence text;

    private File file;

    public HistoryRecorder(CharSequence text, File file)
    {
        this.text = text;
        this.file = file;
    }

    @Override
    public final void run()
    {
        // Nothing is recorded for empty text or when external storage is not mounted.
        if (TextUtils.isEmpty(text) || !WifiUtils.isExternalStorageMounted())
        {
            return;
        }
        //load old list
        final ArrayList<WifiCredential> list = PageBuilder.loadClipboardHistory(file);
        final WifiCredential wf = new WifiCredential(DateUtils2.formatDateTime(
                System.currentTimeMillis()), text.toString());
        //check for duplicates
        if (!list.contains(wf))
        {
            //Adds new entry to the beginning of list
            list.add(0, wf);
            //saves List to the file
            PageBuilder.saveClipboardHistory(list, file);
            // The file is written only when a new entry was added.
            list.clear();
        }
    }
}
