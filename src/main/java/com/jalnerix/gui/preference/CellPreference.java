/*
 * A preference row that can carry a delete button in its widget frame and report taps on that
 * button to a CellClickListener. The listener and the deletable flag are set through setters and
 * are only read later: onBindView checks the flag on every bind, and the click handler checks the
 * listener on every tap. Each bind first strips tagged delete buttons left in a reused row view,
 * then inflates a fresh one when needed. setStatusIcon separately swaps the row icon for a colored
 * bullet.
 */
package com.jalnerix.gui.preference;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerix.R;

public class CellPreference extends Preference implements View.OnClickListener {

    /**
     * Stays null until setListener is called; taps are ignored while it is null.
     */
    private CellClickListener listener= null;
    private boolean deletable= false;
    /**
     * Marks each inflated delete button so a later bind of the same row view can find and remove
     * it, instead of stacking a second button.
     */
    private static final String DELETE_BTN_TAG= "cell_delete_btn";

    public CellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CellPreference(Context context) {
        super(context);
    }

    public final void setListener(CellClickListener listener) {
        this.listener= listener;
    }

    public final void setDeletable(boolean deletable) {
        this.deletable= deletable;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The deletable flag is read at bind time, so set it before the row is bound; with it off,
        // any delete button from an earlier bind of this row view is removed.
        ViewGroup widget_frame= (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widget_frame != null) {
            View old_btn;
            // Loops until no tagged view is left, so every copy is removed, not just the first.
            while ((old_btn= widget_frame.findViewWithTag(DELETE_BTN_TAG)) != null) {
                widget_frame.removeView(old_btn);
            }
            // Collapses the frame only when nothing else is in it, so any other widget placed in
            // the frame stays visible.
            if (!deletable && widget_frame.getChildCount() == 0) {
                widget_frame.setVisibility(View.GONE);
            }
        }
        if (deletable) {
            // Inflated without a parent and then added by hand; the preference itself is
            // registered as the click handler.
            ImageView delete_btn= (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.deletecelllayout, null);
            delete_btn.setTag(DELETE_BTN_TAG);
            delete_btn.setOnClickListener(this);
            widget_frame.addView(delete_btn);
            widget_frame.setVisibility(View.VISIBLE);
        }
    }

    // status 0 shows a green bullet, 1 a yellow one, 2 a red one
    public final void setStatusIcon(int status) {
        // Below API 11 the icon is never changed, and any status other than 0, 1 or 2 leaves the
        // current icon in place.
        if (Build.VERSION.SDK_INT >= 11) {
            if (status == 0) {
                this.setIcon(R.drawable.ic_bullet_green);
            } else if (status == 1) {
                this.setIcon(R.drawable.ic_bullet_yellow);
            } else if (status == 2) {
                this.setIcon(R.drawable.ic_bullet_red);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete buttons are given this handler in the code shown, so this runs on delete
        // taps, not on taps on the row.
        if (listener != null) {
            listener.onCellClick(this);
        }
    }

}
