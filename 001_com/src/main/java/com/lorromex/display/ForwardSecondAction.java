/*
 * Seeks forward to the start of the next whole second, capped at the total time. While paused it
 * also sets the playback selection to the span between the last seek point and the new position,
 * in the same way the back-second action does.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;

/** Provides a handler for the forward second button. */
class ForwardSecondAction implements ControlListener {
    final ScreencastPlayer owner;

    ForwardSecondAction(ScreencastPlayer owner) {
        this.owner=owner;
    }

    @Override
    public boolean performAction(ToolItem button, InputEvent ev) {
        // At or past the end the click is consumed and no seek happens.
        if(owner.startTime>=owner.totalTime)
            return true;
        
        // For example 3400 ms becomes 4000, and 9700 ms with a total of 9900 becomes 10000, which
        // is then lowered to 9900.
        long pos=((owner.startTime/1000)+1)*1000;
        if(pos>owner.totalTime)
            pos=owner.totalTime;
        if(owner.paused) {
            owner.accumulatedTime=pos-owner.lastSeekTime;
            owner.playbackListener.setSelection(owner.accumulatedTime<0? owner.lastSeekTime+owner.accumulatedTime : owner.lastSeekTime, Math.abs(owner.accumulatedTime));
        }
        owner.playbackListener.seek(pos, false);
        return true;
    }
}
