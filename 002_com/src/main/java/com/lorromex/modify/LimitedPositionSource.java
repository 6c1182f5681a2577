/*
 * Wraps a playback control for the add-audio editor and stops its clock at a limit. When the
 * wrapped player reports -1, it is replaced by a SilentAudioSource that starts at the last time
 * seen, so time keeps advancing up to the limit.
 */
package com.lorromex.modify;

import com.lorromex.PlaybackControl;
import com.lorromex.SilentAudioSource;

class LimitedPositionSource
implements PlaybackControl {
    private PlaybackControl player;
    private long lastTime;
    private long limit;
    private boolean finished;
    final AddAudioEditor editor;

    LimitedPositionSource(AddAudioEditor e, PlaybackControl player, long limit) {
        this.editor = e;
        this.finished = false;
        this.player = player;
        this.limit = limit;
    }

    public void start() {
        this.player.start();
    }

    public void pause() {
        this.player.pause();
    }

    public void resume() {
        // Once this is set, every later getTime returns -1.
        this.finished = true;
        this.player.resume();
    }

    public boolean isPaused() {
        return this.player.isPaused();
    }

    public long getTime() {
        if (this.finished) {
            return -1L;
        }
        long t = this.player.getTime();
        // A -1 from the player is below any non-negative limit, so it passes this check and
        // reaches the silence swap below.
        if (t >= this.limit) {
            return -1L;
        }
        if (t == -1L) {
            // the wrapped player ran out, continue with silence from the last known time
            this.player.resume();
            this.player = new SilentAudioSource(this.lastTime);
            this.player.start();
            t = this.player.getTime();
        }
        // lastTime is the restart point if the player later runs out; it is 0 until the first
        // successful read.
        this.lastTime = t;
        return t;
    }
}
