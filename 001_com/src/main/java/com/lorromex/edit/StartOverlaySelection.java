package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay;

/**
 * The first edit point of an overlay, which sits at the overlay's start: it can't be moved, and
 * it always counts as holding the property kind.
 */
class StartOverlaySelection extends OverlaySelectionEntry
{
    StartOverlaySelection(OverlayedSelection owner, SelectionEdit context, String name, Overlay overlay)
    {
        super(owner, context, name, overlay);
    }

    @Override
    public boolean applyRange(long start, long length, boolean updateSelection)
    {
        return false;
    }
}
