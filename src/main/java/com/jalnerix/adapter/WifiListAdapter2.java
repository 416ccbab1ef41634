/*
 * Adapter that shows Wi-Fi scan results in a spinner: getView builds the collapsed row and
 * getDropDownView each open-list row, both showing the SSID and a signal icon from
 * WifiUtils.getSignalIconRes passed through SkinApplier.applyImageFilter. Rows are recycled
 * through holder objects stored as view tags, so findViewById runs only when a row is first
 * inflated. The list comes from setItems and is read in place by index.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.util.WifiUtils;

import java.util.List;

public final class WifiListAdapter2 extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to ScanResult on every read; null means no items.
	 */
	private List items;
	@Override
	public final Object getItem(int position)
    {
        return getResult(position);
    }
	/* constructor */
	public WifiListAdapter2(Context ctx)
	{
		this.context = ctx.getApplicationContext();
		this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}
	//property setter
	public final void setItems(List items) {
		// Only replaces the reference; this method sends no change notification.
		this.items = items;
	}
	
	@Override
	public final int getCount()
	{
		return this.items == null ? 0 : this.items.size();
	}
	
	public final ScanResult getResult(int position)
	{
		// Returns null while no list is set; otherwise a position outside the list throws from
		// List.get.
		return this.items == null ? null : (ScanResult)this.items.get(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		SpinnerViewHolder holder = null;
		if (convertView == null)
		{
			view = this.inflater.inflate(R.layout.spinneritemlayout,
					parent, false);
			
			holder = new SpinnerViewHolder(this);
			//find the ssidText view.
			holder.ssidText = ((TextView)view.findViewById(R.id.spinnerText));
			//find the imageView
			holder.icon = ((ImageView)view.findViewById(R.id.icomImage));
			// The icon is made visible once at inflation, and recycled rows keep that state.
			holder.icon.setVisibility(View.VISIBLE);
			
			view.setTag(holder);
		}else{
			view = convertView;
			// A recycled row already carries the SpinnerViewHolder set as its tag when it was
			// inflated.
			holder = (SpinnerViewHolder)convertView.getTag();
		}
		
		ScanResult result = (ScanResult)this.items.get(position);
		// A null element leaves a recycled row showing whatever it last displayed.
		if (result != null)
		{
			holder.ssidText.setText(result.SSID);
			holder.icon.setImageResource(WifiUtils.getSignalIconRes(result));
			SkinApplier.applyImageFilter(holder.icon, false);
		}
		
		return view;
	}
	
	@Override
	public final View getDropDownView(int position, View convertView,ViewGroup parent) 
	{
		View view = null;
		DropDownViewHolder holder = null;
		if (convertView == null) 
		{
			view = this.inflater.inflate(
					R.layout.spinnerdropdownitemlayout, parent, false);
			
			holder = new DropDownViewHolder(this);
			//find the ssid text view.
			holder.ssidText = 
					((CheckedTextView)view.findViewById(R.id.spinnerText));
			//find the Icon view.
			holder.icon = ((ImageView)view.findViewById(R.id.icomImage));
			//set show the icon.
			holder.icon.setVisibility(View.VISIBLE);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DropDownViewHolder) convertView.getTag();
		}
		// Binding matches getView, except that the SSID goes into a CheckedTextView.
		ScanResult result = (ScanResult)this.items.get(position);
		if (result != null ) {
			holder.ssidText.setText(result.SSID);
			holder.icon.setImageResource(WifiUtils.getSignalIconRes(result));
			SkinApplier.applyImageFilter(holder.icon,false);
		}
		return view;
	}
}
