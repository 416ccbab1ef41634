/*
 * Renders each Device as a row showing its IP, MAC and vendor name, plus a label and icon that
 * mark a router address, the user's own phone, or any other device. getView reuses recycled rows
 * through a NetworkAddressHolder stored as the view's tag, and it overwrites every bound field so
 * no value carries over between devices. setItems stores the caller's list and notifies the view,
 * while clear empties that same list without notifying.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.Device;
import com.jalnerix.config.SkinApplier;

import java.util.List;

/**
 * List adapter for devices found on the local network, one row per Device.
 */
public final class NetworkAddressAdapter extends BaseAdapter {
    /**
     * May be null until setItems runs; getCount and getEntry treat null as an empty list.
     */
    private List items;
    private LayoutInflater inflater;

    public NetworkAddressAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items == null ? 0 : items.size();
    }
    
    public final void clear() {
        if(items != null) {
        	items.clear();
        }
    }

    public final Object getItem(int position) {
        return getEntry(position);
    }
    
    private Device getEntry(int position) {
        // When items is non-null, the position must lie inside the list, because List.get throws
        // otherwise.
        return items == null ? null : (Device)(items.get(position));
    }

    public final long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever the list changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	NetworkAddressHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the root layout parameters in the row layout are not
            // resolved against the ListView.
            convertView = inflater.inflate(R.layout.networkaddressitemlayout, null);
            holder = new NetworkAddressHolder(this, (byte)0);
            
            holder.ipText = (TextView) convertView.findViewById(R.id.ipText);
            holder.macText = (TextView) convertView.findViewById(R.id.macText);
            holder.vendorText = (TextView) convertView.findViewById(R.id.vendorText);
            holder.myPhoneText = (TextView) convertView.findViewById(R.id.myPhoneText);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            
            // Storing the holder as the tag lets the else branch recover the looked-up views when
            // the row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (NetworkAddressHolder) convertView.getTag();
        }
        Device entry = this.getEntry(position);
        if(entry != null) {
        	if("192.168.0.1".equals(entry.getIpAddress())
        			|| "192.168.1.1".equals(entry.getIpAddress())){
        		holder.myPhoneText.setText(R.string.router);
        		holder.myPhoneText.setVisibility(View.VISIBLE);
        		holder.icon.setImageResource(R.drawable.ic_router);
        	}
        	else {
            	// isMyPhone selects the my-phone label and icon. Otherwise the label is cleared and
            	// hidden.
            	if(entry.isMyPhone())
	            {
	            	holder.myPhoneText.setVisibility(View.VISIBLE);
	            	holder.myPhoneText.setText(R.string.my_phone);
	            	holder.icon.setImageResource(R.drawable.ic_phone);
	            }
	            else
	            {
	            	holder.myPhoneText.setVisibility(View.GONE);
	            	holder.myPhoneText.setText("");
	            	holder.icon.setImageResource(R.drawable.ic_devicelink);
	            }
        	}
        	
        	// Applied with false on every bind, whichever of the three icons was chosen above.
        	SkinApplier.applyImageFilter(holder.icon, false);
        	
        	// An empty field clears that text view, so a recycled row does not keep the previous
        	// device's value.
        	if(!StringUtils.isEmpty(entry.getIpAddress()))
        	{
        		holder.ipText.setText(entry.getIpAddress());
        	}
        	else
        	{
        		holder.ipText.setText("");
        	}
        	if(!StringUtils.isEmpty(entry.getDeviceName()))
        	{
        		holder.vendorText.setText(entry.getDeviceName());
        	}
        	else
        	{
        		holder.vendorText.setText("");
        	}
        	if(!StringUtils.isEmpty(entry.getMacAddress()))
        	{
        		// The MAC is always shown upper-cased, whatever case the Device stores.
        		holder.macText.setText(entry.getMacAddress().toUpperCase());
        	}
        	else
        	{
        		holder.macText.setText("");
        	}
        }
        
        return convertView;
    }

}
