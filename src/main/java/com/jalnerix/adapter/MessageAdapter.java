/*
 * Binds MessageItem entries into message rows: the content text, optionally combined with a link
 * that MessageClickListener opens, the title and an avatar. The avatar path is read once from the
 * "useravatarpath" preference at construction and is the same for every row. Lists from
 * setMessages are used as given, and clearMessages empties them in place.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.MessageItem;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter extends RecyclerView.Adapter {
    /**
     * May be replaced with null by setMessages; getItemCount and isEmpty treat null as empty.
     */
    private List messages = new ArrayList();
    Context context;
    private LayoutInflater inflater;
    private String avatarPath;

    public MessageAdapter(Context context) {
        // The inflater uses the caller's context; only the stored context switches to the
        // application context.
        inflater = LayoutInflater.from(context);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Read once, so a later change of the preference shows only in a new adapter; an empty
        // path means the default icon.
        avatarPath = prefs.getString("useravatarpath", "");
        this.context = context.getApplicationContext();
     }

    public void setMessages(List messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return messages == null ? true : messages.isEmpty();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A null entry skips all binding.
        final MessageItem item = (MessageItem) messages.get(position);

        if (item != null) {
            // Type 1 shows content only and is not clickable. Non-empty content with a link is shown
            // with the link after a blank line and opens in BrowserActivity. Link-only rows show the
            // link. Content without a link is shown alone and is not clickable.
            // Each branch resets the click listener, so a recycled row never keeps an old one.
            if (item.getType() == 1)
            {
                itemViewHolder.content.setText(item.getContent());
                itemViewHolder.content.setOnClickListener(null);
            }
            else if(!StringUtils.isEmpty(item.getContent()) && !StringUtils.isEmpty(item.getLink())) {
                // Content "Hi" with link L shows as "Hi", a blank line, then L; tapping it opens
                // L.
                itemViewHolder.content.setText(item.getContent() + "\n\n" + item.getLink());
                itemViewHolder.content.setOnClickListener(new MessageClickListener(this, item));
            }
            else if(StringUtils.isEmpty(item.getContent()) && !StringUtils.isEmpty(item.getLink())) {
                itemViewHolder.content.setText(item.getLink());
                itemViewHolder.content.setOnClickListener(new MessageClickListener(this, item));
            }
            else {
                itemViewHolder.content.setText(item.getContent());
                itemViewHolder.content.setOnClickListener(null);
            }
            itemViewHolder.title.setText(item.getTitle());
            // The account icon serves as both placeholder and error image.
            ImageListener userImageListener = ImageLoader.getImageListener(itemViewHolder.avatar,
                    R.drawable.ic_account, R.drawable.ic_account);
            // Every row gets the same avatar, whatever message it shows.
            if(!StringUtils.isEmpty(avatarPath))
                JalneRixApplication.getInstance().getImageLoader().get(avatarPath, userImageListener);
            else
                itemViewHolder.avatar.setImageResource(R.drawable.ic_account);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.messageitemlayout, parent, false);
        return new ItemViewHolder(this, view);
    }

    /**
     * Removes from the front once per original message, then reports the whole range: with 4
     * messages, index 0 is removed 4 times and notifyItemRangeRemoved(0, 4) follows. The caller's
     * list is emptied too.
     */
    public void clearMessages()
    {
        if(messages != null)
        {
            final int itemCount = messages.size();
            if(itemCount>0) {
                for (int i = 0; i < itemCount; i++) {
                    messages.remove(0);
                }
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }

}
