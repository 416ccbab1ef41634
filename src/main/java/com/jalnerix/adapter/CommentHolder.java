/*
 * View holder for one comment row that looks up the avatar image and the title and content text
 * views once, when it is built, so CommentAdapter.onBindViewHolder can fill them without repeated
 * findViewById calls.
 */
package com.jalnerix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;

public final class CommentHolder extends RecyclerView.ViewHolder {
	ImageView avatar;
	TextView title;
	TextView content;
    final CommentAdapter adapter;
    public CommentHolder(CommentAdapter adapter, View view) {
    	super(view);
    	this.adapter = adapter;
        avatar = (ImageView) view.findViewById(R.id.avatarImage);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
    }
}
