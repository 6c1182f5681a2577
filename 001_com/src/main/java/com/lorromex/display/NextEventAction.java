/*
 * Jumps playback to the next event after the current position, as the playback listener finds it,
 * or to the end when it reports none. While paused the selection is updated the same way the
 * one-second steps do it.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

class NextEventAction implements ControlListener {
    final ScreencastPlayer owner;

    NextEventAction(ScreencastPlayer owner) {
        this.owner=owner;
    }

    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        // At or past the end no search or seek is done.
        if(owner.startTime>=owner.totalTime)
            return true;
        
        long pos=owner.playbackListener.findNextEvent(owner.startTime);
        
        // no further event: go to the end
        if(pos==-1)
            pos=owner.totalTime;
        
        if(owner.paused) {
            owner.accumulatedTime=pos-owner.lastSeekTime;
            owner.playbackListener.setSelection(owner.accumulatedTime<0? owner.lastSeekTime+owner.accumulatedTime : owner.lastSeekTime, Math.abs(owner.accumulatedTime));
        }
        owner.playbackListener.seek(pos, false);

        return true;
    }
}
