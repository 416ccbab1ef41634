package com.jalnerix.util;

import android.widget.TextSwitcher;

import com.jalnerix.callback.TextSwitchListener;
import com.jalnerix.model.HistoryEntry;
import com.jalnerix.okhttpvolley.y;

import org.json.JSONException;
import org.json.JSONObject;

final class LikeRateListener implements y {


    LikeRateListener(final TextSwitchListener onTextSwitchListener, HistoryEntry entry, TextSwitcher textSwitcher) {
        this.listener = onTextSwitchListener;
        this.entry = entry;
        this.switcher = textSwitcher;
    }

    @Override
    public final void a(final Object object) {
        JSONObject response = (JSONObject) object;
        if (response != null) {
            try {
                // Any responsecode other than 1 ends here, and no callback is made.
                if (response.getInt("responsecode") != 1) {
                    return;
                }

                // With a null listener, likerate and islike are never read, so their absence goes
                // unnoticed.
                if (listener != null) {
                    final int likeRate = response.getInt("likerate");
                    final int state = response.getInt("islike");
                    listener.onSwitch(entry, switcher, likeRate, state);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private final TextSwitchListener listener;
    private final HistoryEntry entry;
    private final TextSwitcher switcher;
}
