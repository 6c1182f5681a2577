/*
 * Insert-source modifier whose duration for any name is the hold tool's current holdMs. It is read
 * on each call, so later changes show through.
 */
package com.lorromex.edit.tools;

import com.lorromex.modify.ModInsertSource;
import com.lorromex.modify.ModSelections;

class HoldPositionSelection extends ModInsertSource
{
    final Hold hold;

    HoldPositionSelection(Hold hold, ModSelections s)
    {
        super(s);
        this.hold = hold;
    }

    @Override
    public long getDuration(String name)
    {
        return hold.holdMs;
    }
}
