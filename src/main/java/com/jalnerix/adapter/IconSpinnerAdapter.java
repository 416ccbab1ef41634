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

/**
 * Spinner adapter that shows each NamedSegment's name with an icon picked from its start value.
 * The closed spinner and its drop-down rows use separate layouts.
 */
public final class IconSpinnerAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<NamedSegment> items = new ArrayList<NamedSegment>();

	public IconSpinnerAdapter(Context paramContext)
	{
		this.inflater = ((LayoutInflater) paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * The list is kept by reference, not copied, so later edits to it show up in the spinner.
	 * Passing null makes getCount throw, because nothing here checks for it.
	 */
	public final void setItems(List<NamedSegment> paramList)
	{
		this.items = paramList;
		notifyDataSetChanged();
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int paramInt)
	{
		return this.items.get(paramInt);
	}

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup)
	{
		TextImageHolder localTextImageHolder;
		View localView;
		if (paramView == null)
		{
			localView = this.inflater.inflate(R.layout.spinneritemlayout,
					paramViewGroup, false);
			// The byte argument only unlocks the holder's package-visible constructor and carries
			// no value.
			localTextImageHolder = new TextImageHolder(this, (byte) 0);
			localTextImageHolder.text = (TextView) localView
					.findViewById(R.id.spinnerText);
			localTextImageHolder.icon = ((ImageView) localView
					.findViewById(R.id.icomImage));
			localTextImageHolder.icon.setVisibility(View.VISIBLE);
			localView.setTag(localTextImageHolder);
		}
		else
		{
			localView = paramView;
			localTextImageHolder = (TextImageHolder) localView.getTag();
		}
		// A null entry leaves a recycled row showing the text and icon it held before.
		NamedSegment localNamedSegment = items.get(paramInt);
		if (localNamedSegment != null)
		{
			localTextImageHolder.text.setText(localNamedSegment.getName());
			localTextImageHolder.icon.setImageResource(WifiUtils
					.getStoreIconRes(localNamedSegment.getStart()));
		}
		return localView;
	}

	public final View getDropDownView(int paramInt, View paramView,
			ViewGroup paramViewGroup)
	{
		ImageRowHolder localImageRowHolder;
		View localView;
		if (paramView == null)
		{
			localView = this.inflater.inflate(
					R.layout.spinnerdropdownitemlayout, paramViewGroup, false);
			localImageRowHolder = new ImageRowHolder(this, (byte) 0);
			// The drop-down layout uses a CheckedTextView under the same id that the closed layout
			// uses for a plain TextView.
			localImageRowHolder.checkedText = ((CheckedTextView) localView
					.findViewById(R.id.spinnerText));
			localImageRowHolder.icon = ((ImageView) localView
					.findViewById(R.id.icomImage));
			localImageRowHolder.icon.setVisibility(View.VISIBLE);
			localView.setTag(localImageRowHolder);
		}
		else
		{
			localView = paramView;
			localImageRowHolder = (ImageRowHolder) localView.getTag();
		}
		NamedSegment localNamedSegment = items.get(paramInt);
		if (localNamedSegment != null)
		{
			localImageRowHolder.checkedText.setText(localNamedSegment.getName());
			localImageRowHolder.icon.setImageResource(WifiUtils
					.getStoreIconRes(localNamedSegment.getStart()));
		}
		return localView;
	}
}
