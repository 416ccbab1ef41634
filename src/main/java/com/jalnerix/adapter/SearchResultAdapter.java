/*
 * Shows Feed search results as rows of avatar icon, title and content, with the icon picked by
 * WifiUtils from the feed's hotspot type. setItems swaps the list and refreshes. getView reuses
 * recycled rows through a SearchViewHolder tag and fills them from getResult.
 */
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

	public final Object getItem(int position)
	{
		return getResult(position);
	}

	public SearchResultAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
	}

	public final void clear()
	{
		// The list is emptied in place, so a list the caller passed to setItems is emptied for
		// that caller too.
		if (this.items != null)
			this.items.clear();
	}

	public final void setItems(List<Feed> list)
	{
		this.items = list;
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	public final Feed getResult(int position)
	{
		if (this.items == null)
			return null;
		// Only a null list is guarded here; a position outside the list reaches List.get
		// unchecked.
		return this.items.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent)
	{
		SearchViewHolder holder;
		View view;
		if (convertView != null)
		{
			view = convertView;
			holder = (SearchViewHolder) view.getTag();
		}
		else
		{
			view = this.inflater.inflate(R.layout.searchitemlayout,
					parent, false);
			holder = new SearchViewHolder(this, (byte) 0);
			holder.avatar = ((ImageView) view
					.findViewById(R.id.avatarImage));
			holder.title = ((TextView) view
					.findViewById(R.id.title));
			holder.content = ((TextView) view
					.findViewById(R.id.content));
			view.setTag(holder);
		}
		Feed result = getResult(position);
		// A null Feed leaves the recycled row's old title, content and icon in place.
		if (result != null)
		{
			holder.title.setText(result.getTitle());
			holder.content.setText(result
					.getContent());
			holder.avatar.setImageResource(WifiUtils
					.getStoreIconRes(result.getHotspottype()));
		}
		return view;
	}
}
