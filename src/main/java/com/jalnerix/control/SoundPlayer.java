/*
 * Wraps a MediaPlayer built from a raw resource with the application context. Every method does
 * nothing when the player could not be created.
 */
package com.jalnerix.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public final class SoundPlayer
{
    private MediaPlayer player;

    /*Media player constuctor*/
    public SoundPlayer(Context context, int res_id)
    {
        try
        {
            // MediaPlayer.create returns null on failure, so player can stay null even without an
            // exception.
            player = MediaPlayer.create(context.getApplicationContext(), res_id);
        }
        catch(Exception ex)
        {
            Log.e("MediaControlPlayer", "MediaControlPlayer", ex);
        }
    }


    public final boolean isPlaying()
    {
        return player != null ? player.isPlaying() : false;
    }

    public final void stop()
    {
        if (player != null)
        {
            player.stop();
        }
    }


    public final void start()
    {
        try
        {
            if (player != null)
            {
                // Any exception from start, such as an IllegalStateException in a state that
                // cannot play, is swallowed.
                player.start();
            }
        }
        catch (final Exception ex)
        {

        }
    }
}
