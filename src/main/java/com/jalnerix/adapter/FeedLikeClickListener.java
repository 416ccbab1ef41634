/*
 * Handles a tap on a row's like button. It rereads points from preferences. Above 10000 it posts
 * the like through WebApi.postLike with the stored tokens and the adapter as listener, then plays
 * a heart burst on the row on API 11 and later. At or below that threshold it sends the user to
 * the login screen, through a reveal from the button on API 11 and later or a plain start before
 * that.
 */
package com.jalnerix.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.Feed;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

final class FeedLikeClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    private final Feed feedItem;
    private final FeedViewHolder holder;

    FeedLikeClickListener(FeedAdapter adapter, Feed feedItem, FeedViewHolder holder) {
        this.adapter = adapter;
        this.feedItem = feedItem;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Reread on every tap and stored in the shared adapter field, so a login after the row was
        // bound counts here and in later binds.
        adapter.points = WifiUtils.getUserIdFromPrefs(adapter.prefs);
        if (adapter.points > 10000) {
            // Missing tokens are sent as empty strings.
            String usertoken = adapter.prefs.getString(
                    "usertoken", "");
            String apptoken = adapter.prefs.getString(
                    "logintoken", "");
            // The counter TextSwitcher and the adapter's TextSwitchListener go along, so
            // FeedAdapter.onSwitch can update the row and the list.
            WebApi.postLike(adapter.context, feedItem,
                    adapter.getLikeCounterListener(), holder.likesCounter, adapter.points, usertoken, apptoken);
            // View scale and alpha setters and ObjectAnimator need API 11; older devices post the
            // like with no animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                holder.likeBackground.setVisibility(View.VISIBLE);
                holder.likeImage.setVisibility(View.VISIBLE);

                // Start values are reset because the last run left the background at alpha 0 and
                // the heart at scale 0 on a possibly recycled holder.
                holder.likeBackground.setScaleY(0.1f);
                holder.likeBackground.setScaleX(0.1f);
                holder.likeBackground.setAlpha(1f);
                holder.likeImage.setScaleY(0.1f);
                holder.likeImage.setScaleX(0.1f);

                AnimatorSet animatorSet = new AnimatorSet();

                // Timeline: the background grows from 0.1 to 1 over 200 ms and fades from 150 ms
                // to 350 ms; the heart grows over 300 ms, then shrinks over the next 300 ms,
                // ending at 600 ms.
                ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(holder.likeBackground, "scaleY", 0.1f, 1f);
                bgScaleYAnim.setDuration(200);
                bgScaleYAnim.setInterpolator(FeedAdapter.decelerateInterpolator);
                ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(holder.likeBackground, "scaleX", 0.1f, 1f);
                bgScaleXAnim.setDuration(200);
                bgScaleXAnim.setInterpolator(FeedAdapter.decelerateInterpolator);
                ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(holder.likeBackground, "alpha", 1f, 0f);
                bgAlphaAnim.setDuration(200);
                bgAlphaAnim.setStartDelay(150);
                bgAlphaAnim.setInterpolator(FeedAdapter.decelerateInterpolator);
                ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(holder.likeImage, "scaleY", 0.1f, 1f);
                imgScaleUpYAnim.setDuration(300);
                imgScaleUpYAnim.setInterpolator(FeedAdapter.decelerateInterpolator);
                ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(holder.likeImage, "scaleX", 0.1f, 1f);
                imgScaleUpXAnim.setDuration(300);
                imgScaleUpXAnim.setInterpolator(FeedAdapter.decelerateInterpolator);
                ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(holder.likeImage, "scaleY", 1f, 0f);
                imgScaleDownYAnim.setDuration(300);
                imgScaleDownYAnim.setInterpolator(FeedAdapter.accelerateInterpolator);
                ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(holder.likeImage, "scaleX", 1f, 0f);
                imgScaleDownXAnim.setDuration(300);
                imgScaleDownXAnim.setInterpolator(FeedAdapter.accelerateInterpolator);
                animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
                // after() ties the shrink to the end of the vertical grow, which ends together
                // with the horizontal one since both last 300 ms.
                animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
                animatorSet.addListener(new FeedAnimatorListener(adapter, holder));
                animatorSet.start();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // getLocationOnScreen gives the top-left corner; adding half the width centres x
                // while y stays at the top edge, so x 100 and width 48 give 124.
                final int[] pts = new int[2];
                v.getLocationOnScreen(pts);
                pts[0] += v.getWidth() / 2;
                RevealActivity.startReveal(pts, adapter.context, "login");
            } else {
                WiFiToolsActivity.start(adapter.context, "login");
            }
        }
    }
}
