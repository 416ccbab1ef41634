package com.jalnerix.model;

import java.io.File;
import java.util.Comparator;

/**
 * Directories come before files. Within each group, names are ordered ignoring case. A null File
 * throws NullPointerException.
 */
public class FileComparator implements Comparator<File> {
	@Override
	public int compare(File file1, File file2) {
		if (file1.isDirectory() && !file2.isDirectory()) {
			return -1;
		} else if (!file1.isDirectory() && file2.isDirectory()) {
			return 1;
		} else {
			return file1.getName().toLowerCase()
					.compareTo(file2.getName().toLowerCase());
		}
	}

}
