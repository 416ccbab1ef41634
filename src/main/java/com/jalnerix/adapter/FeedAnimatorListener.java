/*
 * Hides a row's like burst overlay, the background and the heart image, when the AnimatorSet
 * started by FeedLikeClickListener ends, so both are visible only while it runs.
 */
package com.jalnerix.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FeedAnimatorListener extends AnimatorListenerAdapter {
    final FeedAdapter adapter;
    private final FeedViewHolder holder;

    FeedAnimatorListener(FeedAdapter adapter, FeedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.likeBackground.setVisibility(View.GONE);
        holder.likeImage.setVisibility(View.GONE);
    }
}
