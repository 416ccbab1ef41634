/*
 * Click handler that, on any click of its view, calls MessageAdapter.access$4300 with its adapter
 * and the id of the MessageItem it was built for.
 */
package com.jalnerix.adapter;

import android.view.View;

import com.jalnerix.model.MessageItem;

final class ItemClickListener2 implements View.OnClickListener
{
	final MessageAdapter adapter;
	private final MessageItem item;

	ItemClickListener2(MessageAdapter adapter, MessageItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View view)
	{
		MessageAdapter.access$4300(this.adapter, this.item.getId());
	}
}
