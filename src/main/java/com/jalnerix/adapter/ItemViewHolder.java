/*
 * RecyclerView holder for a message row: the constructor looks up the avatar image, title and
 * content views once from the inflated row, so later binding only sets their contents.
 */
package com.jalnerix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder
{
	final MessageAdapter adapter;
	ImageView avatar;
	TextView title;
	TextView content ;

	public ItemViewHolder(MessageAdapter adapter, View convertView)
	{
		super(convertView);
		this.adapter = adapter;
		avatar = ((ImageView)convertView.findViewById(R.id.avatarImage));
		title = ((TextView)convertView.findViewById(R.id.title));
		content = ((TextView)convertView.findViewById(R.id.content));
	}
}
