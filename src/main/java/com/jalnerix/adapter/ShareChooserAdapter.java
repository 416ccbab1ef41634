/*
 * Builds a list of installed activities that accept an image send intent, for the user to choose a
 * share target. The constructor queries the package manager and drops activities named in a static
 * exclusion set. When asked, it puts one fixed timeline share activity first. It wraps each target
 * in a ResolveEntry with a label and a selected flag. getView shows each entry's label and its
 * icon drawn to a bitmap at the system app icon size, and hides the icon on any failure.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.model.ResolveEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ShareChooserAdapter extends ArrayAdapter<ResolveEntry>
{
	/**
	 * Shared by all instances and filled again by each constructor; being a set, repeated adds
	 * keep one copy of each name.
	 */
	public static final Set<String> excludedActivities;
	private Context context;
	private boolean includeTimeline;

	static
	{
		excludedActivities = new HashSet<String>();
	}

	public ShareChooserAdapter(Context context, boolean includeTimeline)
	{
		super(context, R.layout.chooser_row, new ArrayList<ResolveEntry>());
		this.includeTimeline = includeTimeline;
		// The exclusions must be in the set before removeExcluded runs on the query result below.
		excludedActivities.add("com.facebook.katana.ShareLinkActivity");
		excludedActivities.add("jackpal.androidterm.TermInternal");
		excludedActivities.add("jackpal.androidterm.TermHere");
		excludedActivities
				.add("com.android.settings.bluetooth.DevicePickerActivity");
		excludedActivities
				.add("com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		this.context = context;
		PackageManager packageManager = this.context.getPackageManager();
		Intent sendIntent = new Intent("android.intent.action.SEND");
		sendIntent.setType("image/*");
		List<ResolveInfo> targets = packageManager.queryIntentActivities(sendIntent,
				0);
		removeExcluded(targets);
		PackageManager timelinePackageManager = this.context.getPackageManager();
		Intent timelineIntent = new Intent("android.intent.action.SEND");
		timelineIntent.setType("image/*");
		// This query names one explicit component, so its result holds that activity when it is
		// installed and is empty otherwise.
		timelineIntent
				.setClassName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		List<ResolveInfo> timelineTargets = timelinePackageManager.queryIntentActivities(
				timelineIntent, 0);
		// When requested, the timeline target is listed first and skipped in the plain list below
		String timelineActivity = null;
		if (includeTimeline)
			for (ResolveInfo timelineTarget : timelineTargets)
				if (timelineTarget != null)
				{
					// Any failure while building the timeline entry is swallowed and leaves that
					// target out. Because timelineActivity is set before the label loads, a failed
					// label still keeps this activity out of the plain list below.
					try
					{
						ResolveEntry entry = new ResolveEntry();
						// Timeline entries start unselected, while each plain target below starts
						// selected.
						entry.selected = false;
						entry.resolveInfo = timelineTarget;
						timelineActivity = timelineTarget.activityInfo.name;
						entry.label = timelineTarget
								.loadLabel(this.context.getPackageManager()).toString();
						add(entry);
					}
					catch (Throwable ignored)
					{
					}
				}
		Iterator<ResolveInfo> iterator = targets.iterator();
		while (iterator.hasNext())
		{
			ResolveInfo target = (ResolveInfo) iterator.next();
			ResolveEntry entry = new ResolveEntry();
			entry.selected = true;
			entry.resolveInfo = target;
			entry.label = target
					.loadLabel(this.context.getPackageManager()).toString();
			// An entry is added unless timeline mode is on and its activity name matches
			// timelineActivity. With includeTimeline false every remaining target is added. With
			// it true but no timeline target found, timelineActivity stays null and no name
			// matches it.
			if ((!includeTimeline)
					|| (target.activityInfo == null)
					|| (target.activityInfo.name == null)
					|| (!target.activityInfo.name.equals(timelineActivity)))
				add(entry);
		}
	}

	public final View getView(int position, View convertView,
			ViewGroup parent)
	{
		View view;
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(
					R.layout.chooser_row, parent, false);
		}
		else
		{
			view = convertView;
		}
		// Rows are recycled without a holder, so the name and icon views are looked up on every
		// call.
		PackageManager packageManager = this.context.getPackageManager();
		ResolveEntry entry = (ResolveEntry) getItem(position);
		((TextView) view.findViewById(R.id.nameText))
				.setText(entry.label);
		ImageView icon = (ImageView) view
				.findViewById(R.id.icomImage);
		// A usable bitmap shows the icon. A null drawable, a failed conversion or any thrown error
		// makes the icon INVISIBLE, which keeps its space in the row.
		try
		{
			Drawable drawable = entry.resolveInfo
					.loadIcon(packageManager);
			if (drawable != null)
			{
				Bitmap bitmap = drawableToBitmap(drawable);
				if ((bitmap != null) && (!bitmap.isRecycled()))
				{
					icon.setImageBitmap(bitmap);
					icon.setVisibility(View.VISIBLE);
					return view;
				}
				icon.setVisibility(View.INVISIBLE);
				return view;
			}
			icon.setVisibility(View.INVISIBLE);
			return view;
		}
		catch (Throwable ignored)
		{
			icon.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private static void removeExcluded(List<ResolveInfo> list)
	{
		// Iterator.remove deletes matches in place during the walk, so the caller's list itself
		// loses the excluded targets.
		Iterator<ResolveInfo> iterator = list.iterator();
		while (iterator.hasNext())
			if (excludedActivities
					.contains(((ResolveInfo) iterator.next()).activityInfo.name))
				iterator.remove();
	}

	private Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap;
		try
		{
			// If the platform icon dimension resolves to N pixels, an N by N ARGB bitmap is
			// created and the drawable is stretched to fill it, giving every row the same square
			// icon.
			int i = context.getResources().getDimensionPixelSize(
					android.R.dimen.app_icon_size);
			bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(new Rect(0, 0, i, i));
			drawable.draw(canvas);
		}
		catch (OutOfMemoryError ignored)
		{
			bitmap = null;
		}
		catch (Exception ignored)
		{
			bitmap = null;
		}
		return bitmap;
	}
}
