/*
 * Action handler that sets the timeline's playing flag from whether the frame display is in the
 * play state, then notifies the timeline listener.
 */
package com.lorromex.display;

class PlayStateListener implements ActionHandler
    {
    final PlaybackTimeline display;

    PlayStateListener(PlaybackTimeline playbackTimeline)
        {
        display = playbackTimeline;
        }

    public void onAction(MediaItem mediaItem)
        {
        display.playing = display.frameDisplay.getState() == ScreencastFrameDisplay.State.play;
        display.timelineListener.playStateChanged();
        }
    }
