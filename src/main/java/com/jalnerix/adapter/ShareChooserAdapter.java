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
	 * Static and shared by every instance. Each constructor re-adds the same names, and the set
	 * keeps just one copy of each.
	 */
	public static final Set<String> excludedActivities;
	private Context context;
	private boolean includeTimeline;

	static
	{
		excludedActivities = new HashSet<String>();
	}

	public ShareChooserAdapter(Context paramContext, boolean paramBoolean)
	{
		super(paramContext, R.layout.chooser_row, new ArrayList<ResolveEntry>());
		this.includeTimeline = paramBoolean;
		excludedActivities.add("com.facebook.katana.ShareLinkActivity");
		excludedActivities.add("jackpal.androidterm.TermInternal");
		excludedActivities.add("jackpal.androidterm.TermHere");
		excludedActivities
				.add("com.android.settings.bluetooth.DevicePickerActivity");
		excludedActivities
				.add("com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		this.context = paramContext;
		PackageManager localPackageManager = this.context.getPackageManager();
		Intent localIntent = new Intent("android.intent.action.SEND");
		localIntent.setType("image/*");
		List<ResolveInfo> localList1 = localPackageManager.queryIntentActivities(localIntent,
				0);
		// Exclusions apply only to the general list, not to the timeline query below.
		removeExcluded(localList1);
		PackageManager localPackageManager2 = this.context.getPackageManager();
		Intent localIntent2 = new Intent("android.intent.action.SEND");
		localIntent2.setType("image/*");
		// With an explicit class name, the query resolves only that component. It returns an empty
		// list when that app is not installed.
		localIntent2
				.setClassName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		List<ResolveInfo> localList2 = localPackageManager2.queryIntentActivities(
				localIntent2, 0);
		// When requested, the timeline target is listed first and skipped in the plain list below
		String str1 = null;
		if (paramBoolean)
			for (ResolveInfo localResolveInfo2 : localList2)
				if (localResolveInfo2 != null)
				{
					// Any throw while building the timeline entry drops that entry silently.
					try
					{
						ResolveEntry localResolveEntry = new ResolveEntry();
						// The timeline entry starts unselected, while every general entry starts
						// selected.
						localResolveEntry.selected = false;
						localResolveEntry.resolveInfo = localResolveInfo2;
						str1 = localResolveInfo2.activityInfo.name;
						localResolveEntry.label = localResolveInfo2
								.loadLabel(this.context.getPackageManager()).toString();
						add(localResolveEntry);
					}
					catch (Throwable localThrowable)
					{
					}
				}
		Iterator<ResolveInfo> localIterator3 = localList1.iterator();
		while (localIterator3.hasNext())
		{
			ResolveInfo localResolveInfo3 = (ResolveInfo) localIterator3.next();
			ResolveEntry localResolveEntry = new ResolveEntry();
			localResolveEntry.selected = true;
			localResolveEntry.resolveInfo = localResolveInfo3;
			localResolveEntry.label = localResolveInfo3
					.loadLabel(this.context.getPackageManager()).toString();
			// A general entry is skipped only in timeline mode when its activity name equals the
			// timeline one, so that target never appears twice.
			if ((!paramBoolean)
					|| (localResolveInfo3.activityInfo == null)
					|| (localResolveInfo3.activityInfo.name == null)
					|| (!localResolveInfo3.activityInfo.name.equals(str1)))
				add(localResolveEntry);
		}
	}

	/**
	 * Renders the label and the icon, drawn at launcher icon size. On any failure the icon is
	 * hidden with INVISIBLE, so the row keeps its layout space.
	 */
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup)
	{
		View localView;
		if (paramView == null)
		{
			LayoutInflater localLayoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			localView = localLayoutInflater.inflate(
					R.layout.chooser_row, paramViewGroup, false);
		}
		else
		{
			localView = paramView;
		}
		PackageManager localPackageManager = this.context.getPackageManager();
		ResolveEntry localResolveEntry = (ResolveEntry) getItem(paramInt);
		((TextView) localView.findViewById(R.id.nameText))
				.setText(localResolveEntry.label);
		ImageView localImageView = (ImageView) localView
				.findViewById(R.id.icomImage);
		try
		{
			Drawable localDrawable = localResolveEntry.resolveInfo
					.loadIcon(localPackageManager);
			if (localDrawable != null)
			{
				Bitmap localBitmap = drawableToBitmap(localDrawable);
				if ((localBitmap != null) && (!localBitmap.isRecycled()))
				{
					localImageView.setImageBitmap(localBitmap);
					// 0 is View.VISIBLE and 4 is View.INVISIBLE.
					localImageView.setVisibility(0);
					return localView;
				}
				localImageView.setVisibility(4);
				return localView;
			}
			localImageView.setVisibility(4);
			return localView;
		}
		catch (Throwable localThrowable)
		{
			localImageView.setVisibility(4);
		}
		return localView;
	}

	/**
	 * Removes through the iterator so the list can be edited while walking it without a
	 * ConcurrentModificationException.
	 */
	private static void removeExcluded(List<ResolveInfo> paramList)
	{
		Iterator<ResolveInfo> localIterator = paramList.iterator();
		while (localIterator.hasNext())
			if (excludedActivities
					.contains(((ResolveInfo) localIterator.next()).activityInfo.name))
				localIterator.remove();
	}

	/**
	 * Draws the drawable into a square ARGB_8888 bitmap of the system app icon size. For example,
	 * 48 px gives 48×48×4 = 9216 bytes. Returns null on OutOfMemoryError or any other exception.
	 */
	private Bitmap drawableToBitmap(Drawable paramDrawable)
	{
		Bitmap localBitmap;
		try
		{
			int i = context.getResources().getDimensionPixelSize(
					android.R.dimen.app_icon_size);
			localBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
			Canvas localCanvas = new Canvas(localBitmap);
			paramDrawable.setBounds(new Rect(0, 0, i, i));
			paramDrawable.draw(localCanvas);
		}
		catch (OutOfMemoryError localOutOfMemoryError)
		{
			localBitmap = null;
		}
		catch (Exception localException)
		{
			localBitmap = null;
		}
		return localBitmap;
	}
}
