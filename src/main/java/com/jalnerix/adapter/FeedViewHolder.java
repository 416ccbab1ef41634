/*
 * Caches the views of one feeditemlayout row for FeedAdapter and its listeners, which read and
 * write the package-private fields directly. The constructor also applies the current skin. With a
 * non-zero card background in SkinManager.currentColors and a CardView root, it sets that color
 * and drops the elevation, and before Lollipop it squares the corners too. The title and
 * description then get the skin's card text color.
 */
package com.jalnerix.adapter;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;
import de.hdodenhof.circleimageview.CircleImageView;

public final class FeedViewHolder extends RecyclerView.ViewHolder {
    final FeedAdapter adapter;
    CircleImageView userImage;
    ImageView feedImage;
    ImageButton likeButton, commentsButton;
    private ImageButton moreButton;
    TextView descriptionText, titleText;
    TextSwitcher likesCounter;
    ImageView likeImage;
    View likeBackground;

    public FeedViewHolder(FeedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        feedImage = (ImageView) itemView.findViewById(R.id.feedImage);
        likeButton = (ImageButton) itemView.findViewById(R.id.btnLike);
        commentsButton = (ImageButton) itemView.findViewById(R.id.btnComments);
        moreButton = (ImageButton) itemView.findViewById(R.id.btnMore);
        descriptionText = (TextView) itemView.findViewById(R.id.descriptionText);
        likesCounter = (TextSwitcher) itemView.findViewById(R.id.tsLikesCounter);
        likeImage = (ImageView) itemView.findViewById(R.id.likeImage);
        titleText = (TextView) itemView.findViewById(R.id.title);
        likeBackground = itemView.findViewById(R.id.likeBgView);
        userImage = (CircleImageView)itemView.findViewById(R.id.userImage);
        // A zero border width draws the circular avatar without a ring.
        userImage.setBorderWidth(0);

        if(itemView instanceof CardView)
        {
            CardView cardView = (CardView)itemView;
            if(cardView != null) {
                if(SkinManager.currentColors != null)
                {
                    // Zero means no skin color, so the card keeps the layout's own background and
                    // elevation.
                    if(SkinManager.currentColors.cardBackgroundColor != 0) {
                        cardView.setCardBackgroundColor(SkinManager.currentColors.cardBackgroundColor);
                        cardView.setCardElevation(0f);
                        cardView.setMaxCardElevation(0f);
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                            cardView.setRadius(0f);
                    }
                }
            }
        }

        // Applied to every holder, whether or not the card check above matched.
        SkinApplier.applyCardTextColor(titleText);
        SkinApplier.applyCardTextColor(descriptionText);
    }
}
