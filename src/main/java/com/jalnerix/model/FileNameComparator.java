package com.jalnerix.model;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator
{
	/**
	 * Compare two file name,directories rank before files,others rank by
	 * alphabet
	 * @param lhs file 1.
	 * @param rhs file 2.
	 * @return negative if lhs sorts first, positive if rhs sorts first.
	 */
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		// Both arguments must be File objects; anything else throws ClassCastException.
		File left = (File) lhs;
		File right = (File) rhs;
		if (left.isDirectory() && !right.isDirectory())
		{
			return -1;
		}
		if (!left.isDirectory() && right.isDirectory())
		{
			return 1;
		}
		// Lowercasing makes the order case-insensitive, e.g. "b.txt" sorts after "A.txt".
		String lname = left.getName().toLowerCase();
		String rname = right.getName().toLowerCase();
		return lname.compareTo(rname);
	}
}
