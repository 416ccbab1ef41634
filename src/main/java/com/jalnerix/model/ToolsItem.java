package com.jalnerix.model;

/**
 * Plain holder for one tool entry. colorFilter starts at 0 unless it is set.
 */
public class ToolsItem {
	public int imgID;
	public String name;
	public String tag;
	public int colorFilter = 0;
}
