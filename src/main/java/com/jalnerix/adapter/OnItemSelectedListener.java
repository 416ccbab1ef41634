/*
 * Callback that receives the index of a chosen item, as ItemClickListener delivers it on a click.
 */
package com.jalnerix.adapter;

public interface OnItemSelectedListener
{
	void onItemSelected(int index);
}
