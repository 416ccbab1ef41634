/*
 * Keeps the log as one serialized list in the file "wifilog", shared through a single instance.
 * add reads the whole list, appends to it and rewrites the file. load rebuilds the screen's list
 * from the file and remembers the file's modification time, so hasNewEntries can tell whether a
 * later add rewrote it. Read and write failures are swallowed, and an unreadable file reads as an
 * empty list.
 */
package com.jalnerix.state;

import android.content.Context;

import com.jalnerix.common.DateUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The smart Wi-Fi log, kept in the app's files: the service adds records, the log screen loads
 * them newest first with a heading row for each day.
 */
public class LogStore {
    /**
     * Once an add makes 501 records, the oldest is cut, leaving the newest 500.
     */
    private static final int MAX_RECORDS = 500;
    private static LogStore instance;
    private final File file;
    private List<LogRecord> logs = new ArrayList<LogRecord>();
    /**
     * -1 means nothing is loaded; File.lastModified gives 0 for a missing file, so after reset
     * hasNewEntries is true even with no file.
     */
    private long loadedAt = -1;

    private LogStore(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), "wifilog");
    }

    public static synchronized LogStore getInstance(Context context) {
        if (instance == null) {
            instance = new LogStore(context);
        }
        return instance;
    }

    public synchronized void add(LogRecord record) {
        List<LogRecord> records = read();
        records.add(record);
        if (records.size() > MAX_RECORDS) {
            records = records.subList(records.size() - MAX_RECORDS, records.size());
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The tail kept by subList is copied into a fresh ArrayList, since a subList view is
            // not itself serializable.
            out.writeObject(new ArrayList<LogRecord>(records));
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unchecked")
    private List<LogRecord> read() {
        if (file.exists()) {
            try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
                return (List<LogRecord>) in.readObject();
            } catch (Exception e) {
            }
        }
        return new ArrayList<LogRecord>();
    }

    /** Reads the records, newest first, with a date-only record before each day's records. */
    public synchronized void load() {
        loadedAt = file.lastModified();
        List<LogRecord> records = read();
        List<LogRecord> result = new ArrayList<LogRecord>();
        Date day = null;
        for (int i = records.size() - 1; i >= 0; i--) {
            LogRecord record = records.get(i);
            // Records are walked newest to oldest, and a heading is added whenever the date leaves
            // the current day; two records from one day and one from the day before give heading,
            // record, record, heading, record.
            if (day == null || !DateUtils2.isSameDay(day, record.date)) {
                day = record.date;
                result.add(new LogRecord(null, null, null, day, null));
            }
            result.add(record);
        }
        logs = result;
    }

    public synchronized List<LogRecord> getLogs() {
        return logs;
    }

    /** True when records were added since the last load. */
    public synchronized boolean hasNewEntries() {
        return file.lastModified() != loadedAt;
    }

    /** Forgets what was loaded. */
    public synchronized void reset() {
        logs = new ArrayList<LogRecord>();
        loadedAt = -1;
    }
}
