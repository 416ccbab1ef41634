/*
 * Caches the icon and name views of one tools grid cell, so ToolsGridAdapter skips view lookups on
 * recycled cells.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ToolsViewHolder
{
	ImageView icon;
	TextView name;
	final ToolsGridAdapter adapter;

	private ToolsViewHolder(ToolsGridAdapter paramToolsGridAdapter)
	{
		this.adapter = paramToolsGridAdapter;
	}

	/**
	 * Package code creates holders here, and this delegates to the private constructor to record
	 * the owning adapter.
	 */
	ToolsViewHolder(ToolsGridAdapter paramToolsGridAdapter, byte paramByte)
	{
		this(paramToolsGridAdapter);
	}
}
