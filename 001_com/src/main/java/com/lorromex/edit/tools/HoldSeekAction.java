/*
 * Pair of edit actions that set the hold's holdMs to the stored start or end time. Each then calls
 * getComponent on the hold once the value is in place.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.EditActionPair;

class HoldSeekAction implements EditActionPair
{
    final Hold hold;
    final long startTime;
    final long endTime;

    HoldSeekAction(Hold hold, long startTime, long endTime)
    {
        this.hold = hold;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void applyStart()
    {
        hold.holdMs = startTime;
        hold.getComponent();
    }

    @Override
    public void applyEnd()
    {
        hold.holdMs = endTime;
        hold.getComponent();
    }
}
