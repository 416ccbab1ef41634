package com.jalnerix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Lists kept in the app's folder on the phone's storage (jalnerix/), where they outlive the app. */
public final class ExternalLists {

    private ExternalLists() {
    }

    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/jalnerix/", name);
    }

    /** Reads a list saved by save; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> load(String name, Context context) {
        try (FileInputStream fileIn = new FileInputStream(file(name)); ObjectInputStream in = new SavedListInputStream(fileIn)) {
            return (List<T>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<T>();
        }
    }

    public static void save(List<?> items, String name, Context context) {
        File file = file(name);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<Object>(items));
        } catch (Exception e) {
            // storage not writable: the list stays as it is in memory
        }
    }
}
