/*
 * Caches a tool cell's icon and label views for ToolsGridAdapter2, kept on the cell's tag for
 * reuse.
 */
package com.jalnerix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ToolsGridHolder {
    final ToolsGridAdapter2 owner;
    TextView name;
    ImageView icon;

    private ToolsGridHolder(ToolsGridAdapter2 adapter) {
        this.owner = adapter;
    }

    ToolsGridHolder(ToolsGridAdapter2 adapter, byte b) {
        this(adapter);
    }
}
