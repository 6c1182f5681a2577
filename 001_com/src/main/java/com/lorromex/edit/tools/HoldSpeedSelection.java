/*
 * Speed-change modifier for the hold edit. Every name reports edit.holdMs as its speed, remove as
 * its audio handling and the end of bounds as its source length.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ModSelectedSpeedChange;
import com.lorromex.modify.ModSelectedSpeedChange.AudioSpeedChange;
import com.lorromex.modify.ModSelections;

class HoldSpeedSelection extends ModSelectedSpeedChange
{
    final HoldEdit edit;

    final TimeSpan bounds;

    HoldSpeedSelection(HoldEdit edit, ModSelections s, TimeSpan bounds)
    {
        super(s);
        this.edit = edit;
        this.bounds = bounds;
    }

    @Override
    public double getSpeed(String name)
    {
        return edit.holdMs;
    }

    @Override
    public AudioSpeedChange getSpeedChangeType(String name)
    {
        return AudioSpeedChange.remove;
    }

    @Override
    public long getSourceLength(String name)
    {
        // Only the end of bounds is used here; its start plays no part in the source length.
        return bounds.getEnd();
    }
}
