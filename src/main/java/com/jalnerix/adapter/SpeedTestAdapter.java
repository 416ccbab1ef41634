/*
 * Lists SpeedRecord entries as rows of formatted speed, date-time and URL. The adapter also serves
 * as the ViewFactory for each row's TextSwitcher, so the switcher's child text views come from
 * makeView. setItems swaps the list and refreshes, and a null list is shown as empty.
 */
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

public final class SpeedTestAdapter extends BaseAdapter
	implements ViewSwitcher.ViewFactory
{
	private Context appContext;
	private LayoutInflater inflater;
	private List<SpeedRecord> items;

	public final Object getItem(int position)
	{
		return getItemAt(position);
	}

	public SpeedTestAdapter(Context context)
	{
		// The application context, not the given one, is kept for size formatting and for the
		// views makeView creates.
		this.appContext = context.getApplicationContext();
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public final void setItems(List<SpeedRecord> list)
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

	private SpeedRecord getItemAt(int position)
	{
		if (this.items == null)
			return null;
		return this.items.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent)
	{
		SpeedTestViewHolder holder;
		View view;
		if (convertView == null)
		{
			// Inflated with no parent, so the layout attributes on the XML root are not applied.
			view = this.inflater.inflate(R.layout.speedtestemlayout, null);
			holder = new SpeedTestViewHolder(this, (byte) 0);
			holder.speed = ((TextSwitcher) view
					.findViewById(R.id.speedText));
			// The factory must be set before the first setText, because the switcher needs its
			// child views to hold the text.
			holder.speed.setFactory(this);
			holder.time = ((TextView) view
					.findViewById(R.id.timeText));
			holder.url = ((TextView) view
					.findViewById(R.id.urlText));
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (SpeedTestViewHolder) view.getTag();
		}
		SpeedRecord record = getItemAt(position);
		if (record != null)
		{
			// formatFileSize turns the byte count into a readable size; for example, 1536 becomes
			// about 1.5 KB.
			holder.speed.setText(Formatter.formatFileSize(
					this.appContext, record.getSpeed()));
			holder.time.setText(DateUtils2
					.formatDateTime(record.getTime()));
			// String.valueOf makes a null URL show as the text "null" rather than failing.
			holder.url.setText(new StringBuilder(String
					.valueOf(record.getUrl())).toString());
		}
		return view;
	}

	public final View makeView()
	{
		TextView textView = new TextView(this.appContext);
		textView.setTextColor(-9079435);
		return textView;
	}

	public final void clear()
	{
		if (this.items != null)
			this.items.clear();
	}
}
