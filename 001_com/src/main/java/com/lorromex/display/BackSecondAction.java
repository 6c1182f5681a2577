/*
 * Seeks the shared player back to the start of the previous whole second and never below zero.
 * While paused it also sets the playback selection to the span between the last seek point and the
 * new position.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

/** Handler for the back-second button which seeks back a second. */
class BackSecondAction implements ControlListener {
    final ScreencastPlayer owner;

    BackSecondAction(ScreencastPlayer owner) {
        this.owner=owner;
    }

    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        // At position zero there is nowhere to go back to, so the click is consumed without a
        // seek.
        if(owner.startTime==0)
            return true;
        
        // Truncates to whole seconds, then subtracts one. For example 3400 ms gives 2000, and 900
        // ms gives -1000, which the check below raises to 0.
        long pos=((owner.startTime/1000)-1)*1000;
        if(pos<0)
            pos=0;
        
        if(owner.paused) {
            owner.accumulatedTime=pos-owner.lastSeekTime;
            // The selection starts at the smaller of lastSeekTime and pos and is
            // |pos-lastSeekTime| long. With lastSeekTime 5000 and pos 2000 the offset is -3000, so
            // the selection starts at 2000 and is 3000 long.
            owner.playbackListener.setSelection(owner.accumulatedTime<0? owner.lastSeekTime+owner.accumulatedTime : owner.lastSeekTime, Math.abs(owner.accumulatedTime));
        }
        owner.playbackListener.seek(pos, false);
        return true;
    }
}
