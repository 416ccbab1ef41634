/*
 * Wraps another RecyclerView adapter and shows header views before its items and footer views
 * after them. getItemViewType encodes header and footer positions as negative types, and
 * onCreateViewHolder decodes them back to the stored View. Every other type, and each content
 * bind, goes to the wrapped adapter with the position shifted by the header count. Adding or
 * removing headers and clearAll notify nothing, so the caller must refresh the list.
 */
package com.jalnerix.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class HeaderFooterAdapter extends RecyclerView.Adapter {
    /**
     * Header views in display order; addHeader ignores a view already present.
     */
    private final List headers = new ArrayList();
    private final List footers = new ArrayList();
    private final RecyclerView.Adapter wrappedAdapter;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        super();
        this.wrappedAdapter = adapter;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void addHeader(@NonNull View header) {
        if (header == null) throw new IllegalArgumentException("You can't have a null header!");
        if (!headers.contains(header)) {
            headers.add(header);
        }
    }

    public void removeHeader(@NonNull View header) {
        if (header == null) throw new IllegalArgumentException("You can't have a null header!");
        if (headers.contains(header)) {
            headers.remove(header);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret;
        // header
        if (viewType >= -1000 && viewType < headers.size() - 1000) {
            // Header i has type i - 1000, so with 3 headers types -1000 to -998 match and
            // abs(viewType + 1000) recovers i; footers work the same from -2000. Wrapped-adapter
            // types inside these ranges would be taken for headers or footers.
            int pos = Math.abs(viewType + 1000);
            View view = (View) headers.get(pos);
            ret = new HeaderViewHolder(this, view);
        }
        // footer
        else if (viewType >= -2000 && viewType < footers.size() - 2000) {
            int pos = Math.abs(viewType + 2000);
            View view = (View) footers.get(pos);
            ret = new FooterViewHolder(this, view);
        }
        // contents
        else {
            ret = wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound; their views keep their own content.
        if (position >= headers.size() && position < headers.size() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrappedAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 items and 1 footer, positions 0 and 1 give -1000 and -999, positions 2
        // to 6 ask the wrapped adapter about 0 to 4, and position 7 gives 7 - 2000 - 2 - 5 =
        // -2000.
        if (position < headers.size()) {
            return position - 1000;
        } else {
            if (position < headers.size() + wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemViewType(position - headers.size());
            } else {
                return position - 2000 - headers.size() -wrappedAdapter.getItemCount();
            }
        }
    }

    public void clearAll()
    {
        if(headers!= null)
            headers.clear();

        if(footers != null)
            footers.clear();
    }
}
