/*
 * Fills a grid with skin packages described by ApkEntry items. An entry with no path is the
 * built-in default skin and shows a fixed icon and name. Any other entry gets its icon from
 * SkinApplier and its name from the package archive at its path. Cells are reused through a
 * ToolsViewHolder tag, and a null list counts as empty.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.model.ApkEntry;

import java.util.ArrayList;
import java.util.List;

public final class ToolsGridAdapter extends BaseAdapter
{
	private Context appContext;
	private LayoutInflater inflater;
	private List<ApkEntry> items = new ArrayList<ApkEntry>();

	public final Object getItem(int position)
	{
		return getItemAt(position);
	}

	public ToolsGridAdapter(Context context)
	{
		this.appContext = context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
	}

	public final void setItems(List<ApkEntry> list)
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

	public final ApkEntry getItemAt(int position)
	{
		// Positions at or past the end give null instead of throwing; for example, position 3 in a
		// three-item list returns null, and getView then leaves that cell unfilled.
		if ((this.items == null) || (this.items.size() <= position))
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
		ToolsViewHolder holder;
		View view;
		if (convertView == null)
		{
			// Inflated without a parent, so the layout attributes on the cell's XML root are
			// ignored.
			view = this.inflater.inflate(R.layout.toolsgriditemlayout,
					null);
			holder = new ToolsViewHolder(this, (byte) 0);
			holder.icon = ((ImageView) view
					.findViewById(R.id.icomImage));
			holder.name = ((TextView) view
					.findViewById(R.id.nameText));
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ToolsViewHolder) view.getTag();
		}
		ApkEntry entry = getItemAt(position);
		if (entry != null)
			if (entry.path == null)
			{
				holder.icon
						.setImageResource(R.drawable.ic_default_skin);
				holder.name.setText(R.string.default_skin);
			}
			else
			{
				holder.icon.setImageDrawable(SkinApplier.loadIcon(
						this.appContext, entry));
				// The name is derived in place. The code loads the archive's PackageInfo, points
				// its ApplicationInfo at the file, then asks the package manager for the label.
				TextView nameText = holder.name;
				Context context = this.appContext;
				String path = entry.path;
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = SkinApplier.loadPackageInfo(
						context, path);
				CharSequence label;
				// An archive that cannot be read gives a null label, and setText shows that as
				// empty text.
				if (packageInfo == null)
				{
					label = null;
				}
				else
				{
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					// An uninstalled archive needs its own path set before its label can be read
					if (Build.VERSION.SDK_INT >= 8)
					{
						applicationInfo.sourceDir = path;
						applicationInfo.publicSourceDir = path;
					}
					label = packageManager
							.getApplicationLabel(applicationInfo);
				}
				nameText.setText(label);
			}
		return view;
	}
}
