/*
 * RecyclerView adapter that shows one comment row per HotspotRecord. onCreateViewHolder inflates
 * the comment item layout into a CommentHolder, and onBindViewHolder fills its avatar, title and
 * content from the record at that position. setItems keeps the caller's list reference and redraws
 * everything. clearItems empties that same list in place and reports one ranged removal.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.HotspotRecord;

import java.util.ArrayList;
import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list, but setItems may later store null; isEmpty and getItemCount both
     * treat null as having no items.
     */
    private List items = new ArrayList();
    private LayoutInflater inflater;

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    public final boolean isEmpty() {
    	return items == null ? true : items.isEmpty();
    }

    public final int getItemCount() {
    	return items == null ? 0 : items.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
    	CommentHolder holder = (CommentHolder)holders;
        HotspotRecord record = (HotspotRecord)(items.get(position));
        if(record != null) {
        	// A non-empty getPassword value is fetched through the application's Volley
        	// ImageLoader, with the account drawable shown while loading and on error. Otherwise
        	// the account drawable is set directly, so a recycled holder does not keep the
        	// previous row's avatar.
        	if(!StringUtils.isEmpty(record.getPassword())) {
        		com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(holder.avatar,
                        R.drawable.ic_account,
                        R.drawable.ic_account);
        		
        		// record.getPassword is the avatar url
                JalneRixApplication.getInstance().getImageLoader().get(
                		record.getPassword(), listener);
        	}
        	else
        	{
        		holder.avatar.setImageResource(R.drawable.ic_account);
        	}
            
            // The title is getBssid followed by a colon; when the record is null, the recycled
            // holder keeps whatever it showed before.
            holder.title.setText(record.getBssid()+":");
            holder.content.setText(record.getSsid());
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View convertView;
        convertView = inflater.inflate(R.layout.commentitemlayout, parent, false);
        holder = new CommentHolder(this, convertView);
        
        return holder;
    }
    
    public void clearItems() {
    	if(this.items == null)
    		return;
    	
    	// The count is taken once, before anything is removed. Removing index 0 that many times
    	// empties the list from the front, and the single notifyItemRangeRemoved(0, count) then
    	// matches it; for example, 3 items give three removals and a range of 0 to 3.
    	int count = this.items.size();
	    	if(count > 0) {
	    	for(int j = 0; j < count; j++)
	    	{
	    		this.items.remove(0);
	    	}
	    	
	    	this.notifyItemRangeRemoved(0, count);
    	}
    }
}
