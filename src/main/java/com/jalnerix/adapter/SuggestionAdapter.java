/*
 * List adapter over an array of suggestion strings: each row shows one string and gets a delete
 * button whose ItemClickListener is built with this adapter and the row position. setSuggestions
 * swaps the array and notifies the list, which then rereads getCount and getView.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerix.R;

public final class SuggestionAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	OnItemSelectedListener listener;
	private String[] suggestions;
	
	//get item -- interfaces.
	@Override
	public final Object getItem(int position) {
       return suggestions[position];
    }
	
	public SuggestionAdapter(Context context,String[] source,OnItemSelectedListener listener) {
		inflater = LayoutInflater.from(context);
		this.suggestions = source;
		this.listener =listener;
	}
	
	public final String getSuggestion(int position)
	{
		return suggestions[position];
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each delete
		// listener is bound to this call's position.
		View view = inflater.inflate(R.layout.suggest_item, parent, false);
		TextView text = (TextView)view.findViewById(R.id.suggestion_text);
		text.setText(suggestions[position]);
		view.findViewById(R.id.suggestion_delete).setOnClickListener(
				new ItemClickListener(this,position));
		
		return view;
	}
	
	@Override
	public final int getCount() {
		// A null array counts as empty.
		return suggestions == null ? 0 : suggestions.length;
	}
	
	public final void setSuggestions(String[] suggestions) {
		this.suggestions = suggestions;
		this.notifyDataSetChanged();
	}
}
