/*
 * Feeds a spinner with NamedSegment rows, each shown as its name beside an icon that WifiUtils
 * picks from the segment's start value. setItems replaces the backing list and triggers a refresh.
 * getView builds the closed-spinner row and getDropDownView builds the open-list row. Each
 * inflates its own layout once and keeps the looked-up child views in a holder stored as the
 * view's tag, so recycled rows skip findViewById.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.model.NamedSegment;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public final class IconSpinnerAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<NamedSegment> items = new ArrayList<NamedSegment>();

	public IconSpinnerAdapter(Context context)
	{
		// The inflater is fetched once from the given context and reused for every row.
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public final void setItems(List<NamedSegment> list)
	{
		// The list is kept by reference, so later changes by the caller appear after the next
		// refresh.
		this.items = list;
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent)
	{
		TextImageHolder holder;
		View view;
		if (convertView == null)
		{
			view = this.inflater.inflate(R.layout.spinneritemlayout,
					parent, false);
			holder = new TextImageHolder(this, (byte) 0);
			holder.text = (TextView) view
					.findViewById(R.id.spinnerText);
			holder.icon = ((ImageView) view
					.findViewById(R.id.icomImage));
			// The icon is made visible whatever visibility the layout gives it.
			holder.icon.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (TextImageHolder) view.getTag();
		}
		NamedSegment segment = items.get(position);
		// A null element leaves the recycled row showing whatever it held before.
		if (segment != null)
		{
			holder.text.setText(segment.getName());
			holder.icon.setImageResource(WifiUtils
					.getStoreIconRes(segment.getStart()));
		}
		return view;
	}

	public final View getDropDownView(int position, View convertView,
			ViewGroup parent)
	{
		ImageRowHolder holder;
		View view;
		if (convertView == null)
		{
			view = this.inflater.inflate(
					R.layout.spinnerdropdownitemlayout, parent, false);
			holder = new ImageRowHolder(this, (byte) 0);
			// The drop-down row uses a CheckedTextView under the same id that the closed row uses
			// for a plain TextView.
			holder.checkedText = ((CheckedTextView) view
					.findViewById(R.id.spinnerText));
			holder.icon = ((ImageView) view
					.findViewById(R.id.icomImage));
			holder.icon.setVisibility(View.VISIBLE);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ImageRowHolder) view.getTag();
		}
		NamedSegment segment = items.get(position);
		if (segment != null)
		{
			holder.checkedText.setText(segment.getName());
			holder.icon.setImageResource(WifiUtils
					.getStoreIconRes(segment.getStart()));
		}
		return view;
	}
}
