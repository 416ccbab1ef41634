/*
 * Lists per-app traffic rows from a list of AppTraffic entries. getView inflates a row once and
 * keeps its views in a WifiRowHolder on the view tag. It writes the sent byte count into the
 * frequency view and the received count into the level view. It then hands the app's package name,
 * position, icon view, ssid view and app info to an ImageLoader. setItems and clear swap the list
 * and notify the view, and a null list counts as empty.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.control.ImageLoader;
import com.jalnerix.model.AppTraffic;

import java.util.List;

public final class WifiRowAdapter extends BaseAdapter {

	private List items;

	private com.jalnerix.control.ImageLoader iconLoader;
	private Context context;

	private final LayoutInflater inflater;

	public final Object getItem(int i) {
		return (AppTraffic) items.get(i);
	}

	public WifiRowAdapter(Context context) {
		super();
		// Only the application context is kept, and the ImageLoader receives that too, so neither
		// holds the caller's context.
		this.context = context.getApplicationContext();

		iconLoader = new ImageLoader(this.context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public final void clear() {
		items = null;
		notifyDataSetChanged();
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup arg2) {
		WifiRowHolder holder;
		if (view == null) {

			view = inflater.inflate(R.layout.trafficitemlayout, null);
			holder = new WifiRowHolder(this, (byte) 0);
			holder.icon = (ImageView) view.findViewById(R.id.wifi_row_icon);

			holder.ssid = (TextView) view.findViewById(R.id.wifi_row_ssid);
			holder.level = (TextView) view.findViewById(R.id.wifi_row_level);

			holder.frequency = (TextView) view
					.findViewById(R.id.wifi_row_frequency);

			view.setTag(holder);
		} else {
			holder = (WifiRowHolder) view.getTag();
		}
		AppTraffic entry = getEntry(position);
		if (entry != null) {

			holder.frequency.setText(Formatter.formatFileSize(context,
					entry.getTxBytes()));
			holder.level.setText(Formatter.formatFileSize(context,
					entry.getRxBytes()));

			iconLoader.display(entry.getAppInfo().packageName, position,
					holder.icon, holder.ssid, entry.getAppInfo());

		}
		return view;
	}

	private AppTraffic getEntry(int position) {
		// Positions at or past the list's size yield null, and getView then returns the row
		// without rebinding it.
		if (items.size() > position && items.size() >= 0)
			return (AppTraffic) items.get(position);
		return null;
	}
}
