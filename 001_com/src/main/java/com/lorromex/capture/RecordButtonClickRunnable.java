/*
 * Presses the record and playback button in code; PlaybackRunnable posts it to the event thread
 * once playback ends.
 */
package com.lorromex.capture;

class RecordButtonClickRunnable implements Runnable
{
    final PlaybackRunnable owner;
    RecordButtonClickRunnable(PlaybackRunnable o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.owner.setup.recordAndPlaybackButton.doClick();
    }
}
