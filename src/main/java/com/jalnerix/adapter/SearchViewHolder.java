/*
 * Caches the avatar, title and content views of one search result row, so SearchResultAdapter
 * fills recycled rows without new lookups.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchViewHolder
{
	ImageView avatar;
	TextView content;
	TextView title;
	final SearchResultAdapter adapter;

	private SearchViewHolder(SearchResultAdapter paramSearchResultAdapter)
	{
		this.adapter = paramSearchResultAdapter;
	}

	/**
	 * Package code creates holders here, and this delegates to the private constructor to record
	 * the owning adapter.
	 */
	SearchViewHolder(SearchResultAdapter paramSearchResultAdapter, byte paramByte)
	{
		this(paramSearchResultAdapter);
	}
}
