/*
 * Adapts the freeze tool's state to a selected-freeze modifier. Every name gets the same answers:
 * start and cursor freezing are read live from the Freeze flags, no selection counts as frozen,
 * and freeze.selection is returned as the selection.
 */
package com.lorromex.edit.tools;

import com.lorromex.modify.ModSelectedFreeze;
import com.lorromex.modify.ModSelections;

class FreezeSelectionState extends ModSelectedFreeze
{
    final Freeze freeze;

    FreezeSelectionState(Freeze freeze, ModSelections s)
    {
        super(s);
        this.freeze = freeze;
    }

    @Override
    protected boolean isStartFrozen(String name)
    {
        return freeze.freezeAtStart;
    }

    @Override
    protected boolean isCursorFrozen(String name)
    {
        return freeze.freezeAtEnd;
    }

    @Override
    protected boolean isFrozenSelection(String name)
    {
        return false;
    }

    @Override
    public ModSelections.Selection findSelection(String name)
    {
        return freeze.selection;
    }
}
