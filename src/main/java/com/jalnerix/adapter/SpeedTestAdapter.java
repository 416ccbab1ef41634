package com.jalnerix.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalnerix.R;
import com.jalnerix.common.DateUtils2;
import com.jalnerix.model.SpeedRecord;

import java.util.List;

/**
 * Speed-test history list. It also serves as the ViewFactory that creates the TextViews inside
 * each row's TextSwitcher.
 */
public final class SpeedTestAdapter extends BaseAdapter
	implements ViewSwitcher.ViewFactory
{
	private Context appContext;
	private LayoutInflater inflater;
	/**
	 * Null until setItems is called. A null list counts as empty.
	 */
	private List<SpeedRecord> items;

	public final Object getItem(int paramInt)
	{
		return getItemAt(paramInt);
	}

	public SpeedTestAdapter(Context paramContext)
	{
		this.appContext = paramContext.getApplicationContext();
		this.inflater = ((LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public final void setItems(List<SpeedRecord> paramList)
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

	private SpeedRecord getItemAt(int paramInt)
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
		SpeedTestViewHolder localSpeedTestViewHolder;
		View localView;
		if (paramView == null)
		{
			localView = this.inflater.inflate(R.layout.speedtestemlayout, null);
			localSpeedTestViewHolder = new SpeedTestViewHolder(this, (byte) 0);
			localSpeedTestViewHolder.speed = ((TextSwitcher) localView
					.findViewById(R.id.speedText));
			// The factory must be set before setText below, since the switcher has no child
			// TextViews until makeView has supplied them.
			localSpeedTestViewHolder.speed.setFactory(this);
			localSpeedTestViewHolder.time = ((TextView) localView
					.findViewById(R.id.timeText));
			localSpeedTestViewHolder.url = ((TextView) localView
					.findViewById(R.id.urlText));
			localView.setTag(localSpeedTestViewHolder);
		}
		else
		{
			localView = paramView;
			localSpeedTestViewHolder = (SpeedTestViewHolder) localView.getTag();
		}
		SpeedRecord localSpeedRecord = getItemAt(paramInt);
		if (localSpeedRecord != null)
		{
			// The speed is formatted as a byte count, so 1536 shows as about 1.5 KB.
			localSpeedTestViewHolder.speed.setText(Formatter.formatFileSize(
					this.appContext, localSpeedRecord.getSpeed()));
			localSpeedTestViewHolder.time.setText(DateUtils2
					.formatDateTime(localSpeedRecord.getTime()));
			// String.valueOf turns a null URL into the literal text "null" rather than throwing.
			localSpeedTestViewHolder.url.setText(new StringBuilder(String
					.valueOf(localSpeedRecord.getUrl())).toString());
		}
		return localView;
	}

	public final View makeView()
	{
		TextView localTextView = new TextView(this.appContext);
		// -9079435 is the ARGB value 0xFF757575, an opaque grey.
		localTextView.setTextColor(-9079435);
		return localTextView;
	}

	/**
	 * Empties the list in place without notifying observers. Because setItems keeps the caller's
	 * list by reference, this also empties that list.
	 */
	public final void clear()
	{
		if (this.items != null)
			this.items.clear();
	}
}
