/*
 * Action handler that moves playback to the next whole second, clamped to the end, and extends an
 * active selection to the new time. E.g. 2350 goes to 3000 and exactly 3000 goes to 4000. A
 * backward selection, such as start 5000 with new time 3000, is reported as (3000, 2000).
 */
package com.lorromex.display;

class NextSecondListener implements ActionHandler
    {
    final PlaybackTimeline display;

    NextSecondListener(PlaybackTimeline playbackTimeline)
        {
        display = playbackTimeline;
        }

    public void onAction(MediaItem mediaItem)
        {
        // nothing to do once the end is reached
        if (display.positionMS >= display.endMS)
            return;
        // advance to the start of the next full second
        long newMS = (1000 * (display.positionMS / 1000 + 1));
        if (newMS > display.endMS)
            newMS = display.endMS;
        if (display.selecting)
            {
            display.selectionLengthMS = newMS - display.selectionStartMS;
            display.timelineListener.selectionChanged(display.selectionLengthMS < 0 ? display.selectionStartMS + display.selectionLengthMS : display.selectionStartMS, Math.abs(display.selectionLengthMS));
            }
        display.timelineListener.seek(newMS, false);
        }
    }
