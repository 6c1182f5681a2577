/*
 * Delayed step of starting a preview: it opens the track's audio, stores a new PlaybackThread
 * starting at position 0 in the shared static player, attaches a PreviewPlaybackListener and
 * starts it.
 */
package com.lorromex.music;

import com.lorromex.AudioSource2;
import com.lorromex.PlaybackThread;
import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;

class PreviewStarter implements Runnable {
    final MusicTrack track;
    final EditButton button;
    final MusicMenuBody body;

    PreviewStarter(MusicMenuBody body, MusicTrack track, EditButton button) {
        this.body = body;
        this.track = track;
        this.button = button;
    }

    @Override
    public void run() {
        AudioSource2 source;
        try {
            source = this.track.openSource();
            if (source == null) {
                // Without a source, no player is created, and nothing here clears the button's
                // loading state.
                return;
            }
            MusicMenuBody.previewPlayer = new PlaybackThread(source, 0L);
            MusicMenuBody.previewPlayer.setPositionListener(new PreviewPlaybackListener(this));
            MusicMenuBody.previewPlayer.start();
        } catch (Exception e) {
            Logger3.error("Failed to start preview. ", e);
        }
    }
}
