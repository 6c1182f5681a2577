/*
 * Filters MediaPlayer's reports before they reach the outer listener. Positions pass only while
 * the player is playing, and a done report clears running and is dropped once after a seek.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueSink;

class PlayerCallbackWrapper implements ValueSink {
    final ValueSink wrapped;
    final MediaPlayer player;

    PlayerCallbackWrapper(MediaPlayer player, ValueSink wrapped) {
        this.player = player;
        this.wrapped = wrapped;
    }

    @Override
    public void onLongValue(long position) {
        if (wrapped != null && player.isPlaying())
            wrapped.onLongValue(position);
    }

    @Override
    public void onBooleanValue(boolean hide) {
        player.running = false;
        // seekPending absorbs one done report and then resets, so the next done report is
        // delivered.
        if (player.seekPending) {
            Logger3.debug("Told to ignore done so not calling.");
            player.seekPending = false;
        } else if (wrapped != null)
            wrapped.onBooleanValue(hide);
    }
}
