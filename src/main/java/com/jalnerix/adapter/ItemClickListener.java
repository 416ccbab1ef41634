/*
 * Click handler bound to one row position, which it passes to the owning SuggestionAdapter's
 * listener; a click while no listener is set does nothing.
 */
package com.jalnerix.adapter;

import android.view.View;

final class ItemClickListener
	implements View.OnClickListener
{
	final SuggestionAdapter owner;
	private final int position;

	ItemClickListener(SuggestionAdapter owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	public final void onClick(View view)
	{
		if (this.owner.listener != null)
			this.owner.listener.onItemSelected(this.position);
	}
}
