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

/**
 * Grid of skin packages. An entry whose path is null stands for the built-in default skin.
 */
public final class ToolsGridAdapter extends BaseAdapter
{
	private Context appContext;
	private LayoutInflater inflater;
	private List<ApkEntry> items = new ArrayList<ApkEntry>();

	public final Object getItem(int paramInt)
	{
		return getItemAt(paramInt);
	}

	public ToolsGridAdapter(Context paramContext)
	{
		// Package and icon lookups use the application context, while the inflater uses the given
		// context so its theme applies to the cells.
		this.appContext = paramContext.getApplicationContext();
		this.inflater = LayoutInflater.from(paramContext);
	}

	public final void setItems(List<ApkEntry> paramList)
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
	 * Returns null when no list is set or the position is at or past the end. A negative position
	 * still throws.
	 */
	public final ApkEntry getItemAt(int paramInt)
	{
		if ((this.items == null) || (this.items.size() <= paramInt))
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
		ToolsViewHolder localToolsViewHolder;
		View localView;
		if (paramView == null)
		{
			// With a null parent, the root layout params from the XML are dropped and the grid
			// supplies its own.
			localView = this.inflater.inflate(R.layout.toolsgriditemlayout,
					null);
			localToolsViewHolder = new ToolsViewHolder(this, (byte) 0);
			localToolsViewHolder.icon = ((ImageView) localView
					.findViewById(R.id.icomImage));
			localToolsViewHolder.name = ((TextView) localView
					.findViewById(R.id.nameText));
			localView.setTag(localToolsViewHolder);
		}
		else
		{
			localView = paramView;
			localToolsViewHolder = (ToolsViewHolder) localView.getTag();
		}
		ApkEntry localApkEntry = getItemAt(paramInt);
		if (localApkEntry != null)
			if (localApkEntry.path == null)
			{
				localToolsViewHolder.icon
						.setImageResource(R.drawable.ic_default_skin);
				localToolsViewHolder.name.setText(R.string.default_skin);
			}
			else
			{
				localToolsViewHolder.icon.setImageDrawable(SkinApplier.loadIcon(
						this.appContext, localApkEntry));
				TextView localNameText = localToolsViewHolder.name;
				Context localContext = this.appContext;
				String localPath = localApkEntry.path;
				PackageManager localPackageManager = localContext.getPackageManager();
				PackageInfo localPackageInfo = SkinApplier.loadPackageInfo(
						localContext, localPath);
				CharSequence localLabel;
				// If the archive cannot be read, the label is null and the name text is set empty.
				if (localPackageInfo == null)
				{
					localLabel = null;
				}
				else
				{
					ApplicationInfo localApplicationInfo = localPackageInfo.applicationInfo;
					// An uninstalled archive needs its own path set before its label can be read
					if (Build.VERSION.SDK_INT >= 8)
					{
						localApplicationInfo.sourceDir = localPath;
						localApplicationInfo.publicSourceDir = localPath;
					}
					localLabel = localPackageManager
							.getApplicationLabel(localApplicationInfo);
				}
				localNameText.setText(localLabel);
			}
		return localView;
	}
}
