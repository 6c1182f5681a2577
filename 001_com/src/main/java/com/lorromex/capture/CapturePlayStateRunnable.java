/*
 * Moves the media player to the session's current position and reports that position to the
 * controller's sink. Unless told to keep playing, it then resumes playback if the controller's
 * playing flag was set, and clears that flag.
 */
package com.lorromex.capture;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.PositionTaskRunner;
import com.lorromex.display.ScreencastFrameDisplay.State;

class CapturePlayStateRunnable implements Runnable
{
    final boolean keepPlaying;
    final CaptureSessionController owner;

    CapturePlayStateRunnable(CaptureSessionController o, boolean keep)
    {
        owner = o;
        keepPlaying = keep;
    }

    @Override
    public void run()
    {
        PositionTaskRunner.disableSecondaryLoop();

        owner.session.mediaPlayer.seekTo(owner.session.currentPosition);

        PositionTaskRunner.enableSecondaryLoop();

        owner.positionSink.onLongValue(owner.session.currentPosition);
        if (!keepPlaying) {
            if (owner.playing) {
                owner.session.frameDisplay.setState(ScreencastFrameDisplay.State.play);
                owner.session.mediaPlayer.play();

                // With the flag cleared, a second run with keepPlaying false only seeks and
                // reports.
                owner.playing = false;
            }
        }
    }
}
