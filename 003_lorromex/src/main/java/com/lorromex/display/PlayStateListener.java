package com.lorromex.display;

class PlayStateListener implements ActionHandler
    {
    final PlaybackTimeline display;

    PlayStateListener(PlaybackTimeline playbacktimeline)
        {
        display = playbacktimeline;
        }

    public void onAction(MediaItem mediaitem)
        {
        // Playing is derived from the frame display's state before the listener is told the state
        // changed.
        display.playing = display.frameDisplay.getState() == ScreencastFrameDisplay.State.play;
        display.timelineListener.playStateChanged();
        }
    }
