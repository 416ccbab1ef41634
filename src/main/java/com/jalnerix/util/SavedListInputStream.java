package com.jalnerix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * Reads a list saved on the phone's shared storage, where other apps can replace the file: only
 * ArrayList and the app's own model classes are made from it.
 */
public final class SavedListInputStream extends ObjectInputStream {

    public SavedListInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().startsWith("com.jalnerix.model.")) {
            throw new InvalidClassException(desc.getName(), "not a saved list's class");
        }
        return super.resolveClass(desc);
    }
}
