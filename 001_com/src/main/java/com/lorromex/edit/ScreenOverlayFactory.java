package com.lorromex.edit;

import com.lorromex.edit.overlay.Overlay;

/**
 * Supplies the screen overlay paired with its selection. Every recording has one, so none is
 * created here.
 */
class ScreenOverlayFactory implements com.lorromex.common.Supplier
{
    final EditController callBack;
    final OverlayedSelection selection;

    ScreenOverlayFactory(final OverlayedSelection selection, EditController callBack)
    {
        this.selection = selection;
        this.callBack = callBack;
    }

    @Override
    public Object get()
    {
        return OverlayedSelection.findOverlayPair(callBack, Overlay.Type.screen);
    }
}
