/*
 * Fills ListView rows from LogRecord entries; each row root must be a JalneRixListItemView so a
 * colored stripe can be set. getView reuses rows through a LogItemHolder kept in the view tag. It
 * picks one of three layouts from which fields of the record are set. A level alone formats title
 * and summary from the level, a category with a level takes the title from the category, and a
 * date with neither becomes a grey separator row.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.state.ActivationStatus;
import com.jalnerix.state.LogRecord;
import com.jalnerix.ui.JalneRixListItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class LogAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * May be null, which counts as zero rows; setItems stores the caller's list without copying.
     */
    private List items;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getLogEntry(position);
    }

    public LogAdapter(Context context) {
        this.context = context.getApplicationContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties the list in place without notifying; the caller must call notifyDataSetChanged.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void setItems(List items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    private LogRecord getLogEntry(int position) {
        if (items == null)
            return null;
        // No range check; a ListView only asks for positions below getCount().
        return (LogRecord) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogItemHolder holder;
        if (convertView != null) {
            holder = (LogItemHolder) convertView.getTag();
        } else {
            // New row: the views are looked up once and cached in the tag for reuse.
            convertView = inflater.inflate(R.layout.logitemlayout, null);
            holder = new LogItemHolder(this);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }

        LogRecord item = getLogEntry(position);
        if (item != null && item.category == null && item.level != null) {
            // Background and visibilities are set in every branch because a recycled row may come
            // from a separator row with a grey background and a hidden summary.
            convertView.setBackgroundColor(0);
            String title = item.level.getTitleFormat().format(context.getResources(), item.params);
            holder.titleView.setText(title);
            String summary = item.level.getSummaryFormat().format(context.getResources(), item.params);
            holder.summaryView.setText(summary);
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.dateView.setText(formatTime(item.date));
            // INVISIBLE keeps the icon's space, unlike the separator row, which removes it with
            // GONE.
            holder.iconView.setVisibility(View.INVISIBLE);
            applyStripeColor(item, convertView);
        } else if (item != null && item.category != null && item.level != null) {
            convertView.setBackgroundColor(0);
            holder.iconView.setVisibility(View.INVISIBLE);
            String title = item.category.format(context.getResources(), item.params);
            holder.titleView.setText(title);
            String summary = item.level.getSummaryFormat().format(context.getResources(), item.params);
            holder.summaryView.setText(summary);
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.dateView.setText(formatTime(item.date));
            applyStripeColor(item, convertView);
        } else if (item != null && item.category == null && item.date != null && item.level == null) {
            int lightGrey = -1842205;
            convertView.setBackgroundColor(lightGrey);
            holder.iconView.setVisibility(View.GONE);
            // Start and end are the same instant, so a single date is formatted.
            holder.titleView.setText(DateUtils.formatDateRange(
                    context,
                    item.date.getTime(),
                    item.date.getTime(),
                    131094).toString());
            holder.summaryView.setText("");
            holder.summaryView.setVisibility(View.GONE);
            holder.dateView.setText("");
            ((JalneRixListItemView) convertView).setColorStripe(true, context
                    .getResources().getColor(R.color.color_audit_trail_cyan));
        }

        return convertView;
    }

    /**
     * Stripe by level: green for IN_CON, IN_DISC and OUT_CON; yellow for IN_OFF and OUT_DISC; red
     * for OUT_OFF and UNK_*. Other levels keep the prior stripe. The row root must be a
     * JalneRixListItemView.
     */
    private void applyStripeColor(LogRecord item, View convertView) {
        if (item.level == ActivationStatus.IN_CON
                || item.level == ActivationStatus.IN_DISC
                || item.level == ActivationStatus.OUT_CON)
        {
            ((JalneRixListItemView) convertView)
                    .setColorStripe(true, context.getResources().getColor(R.color.color_audit_trail_green));
        }
        else if (item.level == ActivationStatus.IN_OFF) {
            ((JalneRixListItemView) convertView)
                    .setColorStripe(true, context.getResources().getColor(R.color.color_audit_trail_yellow));
        }
        else if (item.level == ActivationStatus.OUT_OFF
                || item.level == ActivationStatus.UNK_CON
                || item.level == ActivationStatus.UNK_DISC
                || item.level == ActivationStatus.UNK_OFF
                ) {
            ((JalneRixListItemView) convertView)
                    .setColorStripe(true, context.getResources().getColor(R.color.color_audit_trail_red));
        } else if (item.level == ActivationStatus.OUT_DISC) {
            ((JalneRixListItemView) convertView)
                    .setColorStripe(true, context.getResources().getColor(R.color.color_audit_trail_yellow));
        }
    }

    private static String formatTime(Date date) {
        // HH is the 0-23 hour and a is the am/pm marker, so 14:05 formats as "14:05 PM" in an
        // English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm a");
        return sdf.format(date);
    }
}
