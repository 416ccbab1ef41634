/*
 * Applies the steps of a security check to SecurityCheckerFragment's views on the handler's
 * thread. For each of five checks (protector, router, Wi-Fi data, DNS, MAC), one message starts
 * its progress indicator and the next reports the result as a Boolean in obj. A pass shows a check
 * mark. A failure takes points off score, rewrites the score label, shows a cross and makes the
 * check's row clickable. Message 1 stops every indicator, message 12 rewrites the score label, and
 * other codes are ignored.
 */
package com.jalnerix.gui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnerix.R;

final class SecurityCheckerHandler extends Handler {
    SecurityCheckerHandler(SecurityCheckerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive after the activity is gone or finishing are dropped, because the
        // views they would touch may no longer be shown.
        if(this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            switch(message.what) {
                case 1:
                    // Stops all five check indicators plus the fab's, including ones already
                    // stopped by their result message.
                    this.fragment.fab.setProgressBar(false);
                    this.fragment.protectorImage.setProgressBar(false);
                    this.fragment.routerImage.setProgressBar(false);
                    this.fragment.wifiDataImage.setProgressBar(false);
                    this.fragment.dnsImage.setProgressBar(false);
                    this.fragment.macImage.setProgressBar(false);
                    // Only a full score shows this tip; otherwise the tip text stays as the last
                    // step left it.
                    if(this.fragment.score == 100) {
                        this.fragment.tipsText.setText(R.string.please_feel_free_to_use);
                    }
                    break;
                // Each even code from 2 to 10 starts one check by clearing the tip and turning on
                // that check's indicator.
                case 2:
                    this.fragment.protectorImage.setProgressBar(true);
                    this.fragment.tipsText.setText("");
                    break;
                case 3:
                    // getString and getActivity need an attached fragment, so a detached one
                    // ignores the result. obj must be a non-null Boolean, or the unboxing throws.
                    if(this.fragment.isAdded()) {
                        if(((Boolean)message.obj).booleanValue()) {
                            this.fragment.protectorImage.setImageResource(R.drawable.ic_check_on);
                        } else {
                            // Penalties are 10 for the protector, 20 each for the router, Wi-Fi
                            // data and DNS, and 30 for the MAC, 100 in total. Starting from 100,
                            // failing the protector and DNS checks leaves 70.
                            this.fragment.score -= 10;
                            // The label joins the score string resource and the new total, for
                            // example "<the_score>: 90" after a protector failure from 100.
                            this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
                            this.fragment.protectorImage.setImageResource(R.drawable.ic_check_off);
                            View layout = this.fragment.getActivity().findViewById(R.id.protectorLayout);
                            // A row missing from the current layout gets no click listener, but
                            // its result icon is still updated.
                            if(layout != null) {
                                // Only failed checks make their row clickable; a passed row keeps
                                // whatever listener it had.
                                layout.setOnClickListener(SecurityCheckerFragment.getClickListener(this.fragment));
                            }
                        }

                        // The indicator is switched off after the icon is set, for a pass as well
                        // as a failure.
                        this.fragment.protectorImage.setProgressBar(false);
                    }
                    break;
                case 4:
                    this.fragment.tipsText.setText("");
                    this.fragment.routerImage.setProgressBar(true);
                    break;
                case 5:
                    if(this.fragment.isAdded()) {
                        if(((Boolean)message.obj).booleanValue()) {
                            this.fragment.routerImage.setImageResource(R.drawable.ic_check_on);
                        } else {
                            this.fragment.score -= 20;
                            this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
                            this.fragment.routerImage.setImageResource(R.drawable.ic_check_off);
                            View layout = this.fragment.getActivity().findViewById(R.id.routerLayout);
                            if(layout != null) {
                                layout.setOnClickListener(SecurityCheckerFragment.getClickListener(this.fragment));
                            }
                        }

                        this.fragment.routerImage.setProgressBar(false);
                    }
                    break;
                case 6:
                    this.fragment.tipsText.setText("");
                    this.fragment.wifiDataImage.setProgressBar(true);
                    break;
                case 7:
                    if(this.fragment.isAdded()) {
                        if(((Boolean)message.obj).booleanValue()) {
                            this.fragment.wifiDataImage.setImageResource(R.drawable.ic_check_on);
                        } else {
                            this.fragment.score -= 20;
                            this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
                            this.fragment.wifiDataImage.setImageResource(R.drawable.ic_check_off);
                            View layout = this.fragment.getActivity().findViewById(R.id.wifiDataLayout);
                            if(layout != null) {
                                layout.setOnClickListener(SecurityCheckerFragment.getClickListener(this.fragment));
                            }
                        }

                        this.fragment.wifiDataImage.setProgressBar(false);
                    }
                    break;
                case 8:
                    this.fragment.tipsText.setText("");
                    this.fragment.dnsImage.setProgressBar(true);
                    break;
                case 9:
                    if(this.fragment.isAdded()) {
                        if(((Boolean)message.obj).booleanValue()) {
                            this.fragment.dnsImage.setImageResource(R.drawable.ic_check_on);
                        } else {
                            this.fragment.score -= 20;
                            this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
                            this.fragment.dnsImage.setImageResource(R.drawable.ic_check_off);
                            View layout = this.fragment.getActivity().findViewById(R.id.dnsLayout);
                            if(layout != null) {
                                layout.setOnClickListener(SecurityCheckerFragment.getClickListener(this.fragment));
                            }
                        }

                        this.fragment.dnsImage.setProgressBar(false);
                    }
                    break;
                case 10:
                    this.fragment.tipsText.setText("");
                    this.fragment.macImage.setProgressBar(true);
                    break;
                case 11:
                    if(this.fragment.isAdded()) {
                        if(((Boolean)message.obj).booleanValue()) {
                            this.fragment.macImage.setImageResource(R.drawable.ic_check_on);
                        } else {
                            this.fragment.score -= 30;
                            this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
                            this.fragment.macImage.setImageResource(R.drawable.ic_check_off);
                            View layout = this.fragment.getActivity().findViewById(R.id.macLayout);
                            if(layout != null) {
                                layout.setOnClickListener(SecurityCheckerFragment.getClickListener(this.fragment));
                            }
                        }

                        this.fragment.macImage.setProgressBar(false);
                    }
                    break;
                case 12:
                    if(this.fragment.isAdded()) {
                        this.fragment.scoreText.setText(this.fragment.getString(R.string.the_score) + ": " + this.fragment.score);
                        // Returns without reaching default. A detached fragment falls through to
                        // default, which also just returns.
                        return;
                    }
                default:
                    return;
            }

        }
    }

    final SecurityCheckerFragment fragment;
}
