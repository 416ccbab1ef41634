package com.jalnerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.model.Feed;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for Feed search results. A null list is treated as empty everywhere except
 * clear and setItems.
 */
public final class SearchResultAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Feed> items = new ArrayList<Feed>();

	public final Object getItem(int paramInt)
	{
		return getResult(paramInt);
	}

	public SearchResultAdapter(Context paramContext)
	{
		this.inflater = LayoutInflater.from(paramContext);
	}

	/**
	 * Empties the list in place without notifying observers, so callers must call
	 * notifyDataSetChanged themselves. Because setItems keeps the caller's list by reference, this
	 * also empties that list.
	 */
	public final void clear()
	{
		if (this.items != null)
			this.items.clear();
	}

	public final void setItems(List<Feed> paramList)
	{
		this.items = paramList;
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	/**
	 * Returns null only when no list is set. An out-of-range position still throws.
	 */
	public final Feed getResult(int paramInt)
	{
		if (this.items == null)
			return null;
		return this.items.get(paramInt);
	}

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup)
	{
		SearchViewHolder localSearchViewHolder;
		View localView;
		if (paramView != null)
		{
			localView = paramView;
			localSearchViewHolder = (SearchViewHolder) localView.getTag();
		}
		else
		{
			localView = this.inflater.inflate(R.layout.searchitemlayout,
					paramViewGroup, false);
			localSearchViewHolder = new SearchViewHolder(this, (byte) 0);
			localSearchViewHolder.avatar = ((ImageView) localView
					.findViewById(R.id.avatarImage));
			localSearchViewHolder.title = ((TextView) localView
					.findViewById(R.id.title));
			localSearchViewHolder.content = ((TextView) localView
					.findViewById(R.id.content));
			localView.setTag(localSearchViewHolder);
		}
		Feed localHistoryEntry = getResult(paramInt);
		// A null entry leaves the recycled row's previous title, content and avatar in place.
		if (localHistoryEntry != null)
		{
			localSearchViewHolder.title.setText(localHistoryEntry.getTitle());
			localSearchViewHolder.content.setText(localHistoryEntry
					.getContent());
			localSearchViewHolder.avatar.setImageResource(WifiUtils
					.getStoreIconRes(localHistoryEntry.getHotspottype()));
		}
		return localView;
	}
}
