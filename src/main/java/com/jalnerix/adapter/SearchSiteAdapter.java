/*
 * Feeds a list view with search sites. setItems swaps in a new list and asks the view to redraw,
 * and getView fills either a recycled row or a freshly inflated one from the site at that
 * position. The adapter keeps the list it is given, not a copy, so the caller's later changes show
 * after the next notify.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.model.Search;

import java.util.ArrayList;
import java.util.List;

/** The search sites list: each row shows a site's name and address. */
public class SearchSiteAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before setItems runs.
     */
    private List<Search> searches = new ArrayList<Search>();

    public SearchSiteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Search> searches) {
        // setItems expects a non-null list, because getCount calls size on it.
        this.searches = searches;
        notifyDataSetChanged();
    }

    public List<Search> getItems() {
        return searches;
    }

    public Search getSearch(int position) {
        // Out-of-range positions yield null instead of throwing; with three items, both 3 and -1
        // return null.
        return position >= 0 && position < searches.size() ? searches.get(position) : null;
    }

    @Override
    public int getCount() {
        return searches.size();
    }

    @Override
    public Object getItem(int position) {
        return getSearch(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item across setItems.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Attach is false because the list view adds the row itself.
            view = inflater.inflate(R.layout.searchitemlayout, parent, false);
        }
        // Unlike getSearch, this indexes directly and relies on the list asking only for positions
        // below getCount.
        Search search = searches.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(search.getSearchTitle());
        ((TextView) view.findViewById(R.id.content)).setText(search.getSearchUrl());
        return view;
    }
}
