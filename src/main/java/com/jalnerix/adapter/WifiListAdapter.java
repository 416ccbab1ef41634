/*
 * Builds each row of the Wi-Fi list from a WifiNetworkItem and the device's current connection.
 * getView fills a recycled WifiRowHolder2 in this order: key and more icons according to the two
 * constructor flags, skin colours when themed, a hotspot label by hotspot type, the signal icon
 * and SSID, and a status line counting the addresses Activation finds for the SSID. The key icon
 * gets a RowActionListener and the more image a WifiDetailClickListener; both start screens
 * through the activity field. setItems and setShowConnected redraw the list, while clearItems
 * empties it without notifying.
 */
package com.jalnerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.state.Activation;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.WifiNetworkItem;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;
import com.jalnerix.util.WifiUtils;

import java.util.List;
import java.util.Vector;

public final class WifiListAdapter extends BaseAdapter {
    /**
     * Package-private so the row click listeners can start activities and show toasts through it.
     */
    Activity activity;
    private List items;
    private final LayoutInflater inflater;
    /**
     * Only decides whether the shield icon appears on the connected row.
     */
    private boolean showConnected = false;
    private boolean hideMoreImage = true;

    /**
     * Stays true only when neither hideMoreImage nor hideKeyIcon is set; for example, flags
     * false,false keep theming, while either one true turns it off.
     */
    private boolean themed = true;
    private boolean hideKeyIcon = false;
    private WifiManager wifiManager;
    public WifiListAdapter(Activity activity, WifiManager wifiManager, boolean hideMoreImage, boolean hideKeyIcon) {
        this.hideKeyIcon = hideKeyIcon;
    	this.hideMoreImage = hideMoreImage;
    	if(hideMoreImage)
    		themed = false;
    	else if(hideKeyIcon)
    		themed = false;
        this.activity = activity;
        this.wifiManager=wifiManager;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void clearItems() {
        if(this.items == null)
            return;
        
        // Removes index 0 count times, emptying the caller's list in place. No change is notified,
        // so the list redraws only after a later setItems, setShowConnected or other notify call.
        int count = this.items.size();
        if(count > 0) {
            for(int j = 0; j < count; j++) {
                this.items.remove(0);
            }            
        }
    }
    
    public List getItems() {
        // Returns the stored list itself, so changes made through it affect what the adapter
        // shows.
        return items;
    }
    
    public void setItems(List items, boolean showConnected) {
        this.items = items;
        this.showConnected = showConnected;
        this.notifyDataSetChanged();
    }
    
    public void setShowConnected(boolean showConnected) {
        this.showConnected = showConnected;
        this.notifyDataSetChanged();
    }
    
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public final WifiNetworkItem getNetwork(int position) {
        // A null list, or a position at or past the size, yields null instead of throwing.
        return this.items != null && position < this.items.size() ? (WifiNetworkItem)this.items.get(position) : null;
    }
    
    public final Object getItem(int position) {
        return this.getNetwork(position);
    }

    public final long getItemId(int position) {
        return position;
    }
    
    public boolean isThemed() {
        return this.themed;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        WifiRowHolder2 holder;

        if (convertView == null) {
            // Inflated with no parent, so the row layout's root layout parameters are not resolved
            // against the list.
            convertView = this.inflater.inflate(R.layout.wifirowlayout, null);
            holder = new WifiRowHolder2(this, (byte)0);
            holder.connectedIcon = (ImageView) convertView.findViewById(R.id.wifi_row_connected);
            holder.titleText=(TextView)convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.wifi_row_icon);            
            holder.ssidText = (TextView) convertView.findViewById(R.id.wifi_row_ssid);
            holder.cellText = (TextView) convertView.findViewById(R.id.wifi_row_cell);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.moreImage);
            holder.shieldIcon = (ImageView) convertView.findViewById(R.id.wifi_row_shield);            
            holder.keyIcon = (ImageView) convertView.findViewById(R.id.keyImage);

            convertView.setTag(holder);
        } else {
            holder = (WifiRowHolder2) convertView.getTag();
        }
        WifiNetworkItem wifi = null;
        // A position past the end leaves wifi null, and the recycled row is then returned
        // unchanged.
        if (this.items.size() > position && this.items.size() >= 0) {
        	wifi = (WifiNetworkItem)this.items.get(position);
        }
        
        if (wifi != null) {
            if(hideMoreImage)
            	holder.moreImage.setVisibility(View.GONE);
            else
            	holder.moreImage.setVisibility(View.VISIBLE);
            
            // hideKeyIcon overrides the branch above and also hides the more image, so when
            // hideKeyIcon is true neither icon shows, whatever hideMoreImage says.
            if(hideKeyIcon) {
            	holder.moreImage.setVisibility(View.GONE);
            	holder.keyIcon.setVisibility(View.GONE);
            }
            else {
            	holder.keyIcon.setVisibility(View.VISIBLE);
            }
            
            // The green key marks a known password or an open network. Otherwise the plain key is
            // shown and any colour filter is cleared, so a recycled view does not keep the filter
            // from an earlier green bind.
            if (!StringUtils.isEmpty(wifi.getPassword())
                    || WifiUtils.isOpenNetwork(wifi.getScanResult())) {
                holder.keyIcon.setImageResource(R.drawable.ic_key_green);
                SkinApplier.applyImageFilter(holder.keyIcon, themed);
            } else {
                holder.keyIcon.setImageResource(R.drawable.ic_key);
                holder.keyIcon.setColorFilter(null);
            }
            
            SkinApplier.applyImageFilter(holder.moreImage, themed);
            SkinApplier.applyImageFilter(holder.connectedIcon, themed);
            SkinApplier.applyImageFilter(holder.shieldIcon, themed);
            SkinApplier.applyImageFilter(holder.icon, themed);

            // Color text
            if (themed) {
                TextView titleText = holder.titleText;
                // The title colour is applied only when the skin defines a non-zero value; zero
                // keeps the layout's own colour.
                if (titleText != null && SkinManager.currentColors != null) {
                    if (SkinManager.currentColors.titleColor != 0) {
                        titleText.setTextColor(SkinManager.currentColors.titleColor);
                    }
                }
                SkinApplier.applyTitleColor(holder.ssidText);
                SkinApplier.applySubtitleColor(holder.cellText);

                View rowLayout = convertView.findViewById(R.id.rowLayout);
                if (rowLayout != null && SkinManager.currentColors != null) {
                    // A non-zero row background colour in the skin makes the row transparent
                    // rather than filling it with that colour.
                    if (SkinManager.currentColors.rowBackgroundColor != 0) {
                        rowLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
            
        	// A new listener on each bind carries the current item and position, replacing the one
        	// from the row's previous use.
        	holder.keyIcon.setOnClickListener(new RowActionListener(this, wifi, position));
        
        	// Hotspot type 1 or 2 with a name shows a labelled title; for example, type 1 gives
        	// the store label, a colon and the name. Any other type, or an empty name, hides the
        	// title.
        	if(!StringUtils.isEmpty(wifi.getHotspotName()))
        	{
        		if(wifi.getHotspotType() == 1) {
        			holder.titleText.setText(this.activity.getString(R.string.hotspot_store)+": "+wifi.getHotspotName());
        			holder.titleText.setVisibility(View.VISIBLE);
        		}
        		else if(wifi.getHotspotType() == 2) {
        			holder.titleText.setText(this.activity.getString(R.string.public_hotspot)+": "+wifi.getHotspotName());
        			holder.titleText.setVisibility(View.VISIBLE);
        		}
        		else {
        			holder.titleText.setText("");        		
        			holder.titleText.setVisibility(View.GONE);
        		}
        	}
        	else
        	{
        		holder.titleText.setText("");        		
    			holder.titleText.setVisibility(View.GONE);
        	}

        	holder.icon.setImageResource(WifiUtils.getSignalIconRes(wifi.getScanResult()));
            holder.ssidText.setText(wifi.getScanResult().SSID);
            holder.moreImage.setOnClickListener(new WifiDetailClickListener(this, wifi));

            // The connection info is read again on every row bind.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            boolean isConnected;
            
            // Besides the network id and IP tests, the row's BSSID must equal the connected BSSID
            // ignoring case, and the SSID must be non-empty and not "0x". If any test fails, the
            // row is shown as not connected.
            if(wifiInfo != null) {
            	// A connected network has a valid network id and a non-zero IP address
            	isConnected = wifi.getScanResult().BSSID.equalsIgnoreCase(wifiInfo.getBSSID()) 
                		&& !StringUtils.isEmpty(wifiInfo.getSSID()) 
                		&& !"0x".equals(wifiInfo.getSSID()) 
                		&& wifiInfo.getNetworkId() != -1 
                		&& wifiInfo.getIpAddress() != 0;
            }
            else
            {
            	isConnected = false;
            }
            
			if (isConnected) {
					// showConnected controls only the shield; the connected icon shows on the
					// connected row either way.
					if (showConnected) {
						holder.shieldIcon.setVisibility(View.VISIBLE);
					} else {
						holder.shieldIcon.setVisibility(View.GONE);
					}
					holder.connectedIcon.setVisibility(View.VISIBLE);
					
					Vector addresses = Activation.findAddresses(this.activity, wifi.getScanResult().SSID);
					if(addresses != null) {
						// On the connected row the count text is shown even when the count is
						// zero, using the plural form for zero; only a null result from
						// findAddresses shows no_connection.
						int count = Activation.countAddresses(this.activity, addresses);
						String countText = this.activity.getResources().getQuantityString(R.plurals.preference_summary_wifi, count, count);
	     				holder.cellText.setText(countText);
					}
					else
					{
						holder.cellText.setText(this.activity.getString(R.string.no_connection));
					}
			} else {
				holder.shieldIcon.setVisibility(View.GONE);
				holder.connectedIcon.setVisibility(View.GONE);
								
				Vector addresses = Activation.findAddresses(this.activity, wifi.getScanResult().SSID);
				if (addresses != null) {
					int size = Activation.countAddresses(this.activity, addresses);
					// A row that is not connected shows the count only when it is above zero. For
					// example, 2 gives the plural text for 2, while 0 or a null vector shows
					// no_connection.
					if(size > 0) {
						String addressesText = this.activity.getResources().getQuantityString(R.plurals.preference_summary_wifi, size, size);
						holder.cellText.setText(addressesText);
					}
					else
					{
						holder.cellText.setText(this.activity.getString(R.string.no_connection));
					}
				} else {
					holder.cellText.setText(this.activity.getString(R.string.no_connection));
				}
			}	
        }
        
        return convertView;
    }
    
}
