/*
 * Rewrites the score label from the fragment's current score, for example "<label>: 80". It does
 * nothing once the fragment is detached, where getString would throw.
 */
package com.jalnerix.gui.fragment;

import com.jalnerix.R;

final class SecurityScoreUpdater implements Runnable {
    SecurityScoreUpdater(SecurityCheckerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if(this.fragment.isAdded()) {
            this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
        }

    }

    final SecurityCheckerFragment fragment;
}
