/*
 * Binds Feed entries into feed card rows for a RecyclerView. Each bind loads the feed and user
 * images through the application's ImageLoader, builds a title from the hotspot type, shows street
 * and city, and sets up the like and comment buttons. The item list is shared with a linked
 * adapter, and setItems, clearItems and onSwitch notify that adapter instead of this one. The
 * adapter is also the TextSwitchListener that FeedLikeClickListener hands to WebApi.postLike, and
 * onSwitch writes the like state back and saves the whole list.
 */
package com.jalnerix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextSwitcher;

import com.jalnerix.R;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.callback.TextSwitchListener;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.Feed;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageLoader;
import com.jalnerix.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public final class FeedAdapter extends RecyclerView.Adapter implements View.OnClickListener, TextSwitchListener {
    /**
     * Package-private so the like animation in FeedLikeClickListener can share these interpolator
     * instances.
     */
    final static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    final static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private final static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    /**
     * Application context, package-private so the click listeners can start activities with it and
     * read preferences.
     */
    Context context;
    SharedPreferences prefs;
    /**
     * Value from WifiUtils.getUserIdFromPrefs; above 10000 the like button is shown, and
     * FeedLikeClickListener overwrites it on each like tap.
     */
    int points;
    private LayoutInflater inflater;
    private List items = new ArrayList();
    private FeedItemClickListener itemClickListener;
    private RecyclerView.Adapter linkedAdapter;

    public FeedAdapter(Context context) {
        // The application context is kept, while the inflater below uses the caller's context, so
        // inflated rows keep that context's theme.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(this.context);
        points = WifiUtils.getUserIdFromPrefs(prefs);
        JalneRixApplication.getInstance().getImageLoader();
    }

    public void setItemClickListener(FeedItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Returns null instead of throwing for a null list or an index outside it: with 3 items,
     * positions -1 and 3 both give null.
     */
    public Feed getItem(int position) {
        return (items == null || position >= items.size() || position < 0) ?
                null : (Feed) items.get(position);
    }

    /**
     * Stores the caller's list itself, so later changes to it show here; only the linked adapter
     * is notified, and a null one means no notification.
     */
    public void setItems(List items, RecyclerView.Adapter linkedAdapter) {
        this.items = items;
        this.linkedAdapter = linkedAdapter;
        if (linkedAdapter != null)
            linkedAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedViewHolder viewHolder = (FeedViewHolder) holder;
        // A null entry skips all binding below.
        Feed item = (Feed) items.get(position);

        if (item != null) {
            ImageListener feedImageListener = ImageLoader.getImageListener(viewHolder.feedImage,
                    R.drawable.ic_default_download, R.drawable.ic_fail_download);

            // The store icon serves as both placeholder and error image, so a failed avatar load
            // still shows the hotspot type.
            ImageListener userImageListener = ImageLoader.getImageListener(viewHolder.userImage,
                    WifiUtils.getStoreIconRes(item.getHotspottype()),
                    WifiUtils.getStoreIconRes(item.getHotspottype()));

            JalneRixApplication.getInstance().getImageLoader().get(item.getUrl(), feedImageListener);

            if (!StringUtils.isEmpty(item.getUserImageUri()))
                JalneRixApplication.getInstance().getImageLoader().get(item.getUserImageUri(), userImageListener);
            else {
                viewHolder.userImage.setImageResource(WifiUtils.getStoreIconRes(item.getHotspottype()));
            }
            // Types 2 and 1 get different prefixes; any other type leaves the title text as it
            // was. For type 1, title "Cafe" and location "Centre" give the hotspot_store string
            // plus ": Cafe (Centre)".
            if (item.getHotspottype() == 2) {
                viewHolder.titleText.setText(context.getString(R.string.public_hotspot) + ": " +
                        item.getTitle() + " (" + item.getLocation() + ")");
            } else if (item.getHotspottype() == 1) {
                viewHolder.titleText.setText(context.getString(R.string.hotspot_store) + ": " +
                        item.getTitle() + " (" + item.getLocation() + ")");
            }

            // A fresh listener per bind ties a recycled row's button to the item it now shows.
            viewHolder.commentsButton.setOnClickListener(new FeedCommentClickListener(this, item));

            // Shown only when street and city are both non-empty and differ: "Main St" with
            // "Springfield" gives "Main St Springfield", while equal values hide the view.
            if (!StringUtils.isEmpty(item.getStreet()) && !StringUtils.isEmpty(item.getCity())
                    && !item.getStreet().equals(item.getCity())) {
                viewHolder.descriptionText.setText(item.getStreet() + " " + item.getCity());
                viewHolder.descriptionText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.descriptionText.setText("");
                viewHolder.descriptionText.setVisibility(View.GONE);
            }

            // Same 10000 threshold that FeedLikeClickListener checks before posting a like.
            if (points <= 10000)
                viewHolder.likeButton.setVisibility(View.GONE);
            else
                viewHolder.likeButton.setVisibility(View.VISIBLE);

            // Only a like value of 1 shows the red heart.
            if (item.getLike() == 1)
                viewHolder.likeButton.setImageResource(R.drawable.ic_heart_red);
            else
                viewHolder.likeButton.setImageResource(R.drawable.ic_heart_outline_grey);

            viewHolder.likeButton.setOnClickListener(new FeedLikeClickListener(this, item, viewHolder));

            // setCurrentText changes the counter without the switch animation; onSwitch uses
            // setText, which animates.
            viewHolder.likesCounter.setCurrentText(item.getLikeRate() + "");
        }
    }

    /**
     * Handed by FeedLikeClickListener to WebApi.postLike as the like callback.
     */
    public TextSwitchListener getLikeCounterListener() {
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.feeditemlayout, parent, false);
        // Every row root clicks into onClick below, which forwards to itemClickListener when one
        // is set.
        view.setOnClickListener(this);
        return new FeedViewHolder(this, view);
    }

    /**
     * The increment argument is used as the new like total, not a delta: it is shown, stored with
     * setLikeRate and saved. indexOf depends on Feed's equals; when the item is not found the list
     * is still saved under "discovery.wifi".
     */
    @Override
    public void onSwitch(Feed item, TextSwitcher like, int increment, int likestatus) {
        like.setText(increment + "");
        item.setLike(likestatus);
        if (items != null) {
            int pos = items.indexOf(item);
            item.setLikeRate(increment);
            // Writes the same object back at its index; the Feed was already changed in place
            // above.
            if (pos >= 0)
                items.set(pos, item);
            WifiUtils.saveStoredHotspots(items, "discovery.wifi", context);
        }
        if (linkedAdapter != null)
            linkedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onFeedItemClick(v);
    }

    /**
     * Empties the shared list in place, so the list passed to setItems is emptied too; the list
     * must not be null here.
     */
    public void clearItems() {
        items.clear();
        if (linkedAdapter != null)
            linkedAdapter.notifyDataSetChanged();
    }

    /**
     * Removes from the front once per original item, then reports the whole range on this adapter:
     * with 5 items, index 0 is removed 5 times and notifyItemRangeRemoved(0, 5) follows.
     */
    public void removeAllItems() {
        if (items != null) {
            final int itemCount = items.size();
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    items.remove(0);
                }
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }
}
