/*
 * getView and getDropDownView each inflate their own layout into a holder kept as the view's tag,
 * reuse that holder for recycled views, and set the text from the name of the NamedSegment at that
 * position. Items start as an empty list. setItems replaces the list without notifying, so a
 * spinner that already shows data needs notifyDataSetChanged from the caller.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.model.NamedSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over NamedSegment items. The closed spinner and its drop-down rows use separate
 * layouts and holders.
 */
public final class SpinnerItemAdapter extends BaseAdapter {
    /**
     * Must stay non-null, because getCount, getItem and both view methods use it without a null
     * check.
     */
    private List items = new ArrayList();
    private LayoutInflater inflater;

    public SpinnerItemAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }
    
    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        SpinnerItemHolder holder;

        if (convertView == null) {
            // Inflated against parent without attaching it, so the parent's layout parameters
            // apply while the spinner adds the view itself.
            convertView = inflater.inflate(R.layout.xiuspinneritemlayout, parent, false);
            holder = new SpinnerItemHolder(this, (byte)0);
            holder.text = (TextView) convertView.findViewById(R.id.spinnerText);
            
            convertView.setTag(holder);
        } else {
            holder = (SpinnerItemHolder) convertView.getTag();
        }
        NamedSegment item = (NamedSegment)(items.get(position));
        // A null item leaves the recycled view's previous text in place.
        if(item != null) {
            holder.text.setText(item.getName());
        }
        
        return convertView;
    }

    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerDropDownHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xiuspinnerdropdownitemlayout, parent, false);
            holder = new SpinnerDropDownHolder(this, (byte)0);
            // The drop-down row uses the same view id, but the view is cast to CheckedTextView, so
            // the drop-down layout must supply one.
            holder.text = (CheckedTextView) convertView.findViewById(R.id.spinnerText);
            
            convertView.setTag(holder);
        } else {
            holder = (SpinnerDropDownHolder) convertView.getTag();
        }
        NamedSegment item = (NamedSegment)(items.get(position));
        if(item != null) {
            holder.text.setText(item.getName());
        }
        
        return convertView;
    }
}
