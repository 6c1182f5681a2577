/*
 * Wraps a NamedValueStore so that range changes go through OverlayBase.moveEditPointOf instead of
 * straight to the store; other behaviour is inherited from ForwardingNamedOverlay.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.ForwardingNamedOverlay;
import com.lorromex.edit.NamedValueStore;

class SeekRangeHandler extends ForwardingNamedOverlay {
    
    final OverlayBase overlayBase;
    
    SeekRangeHandler(OverlayBase overlayBase, NamedValueStore delegate) {
        super(delegate);
        this.overlayBase = overlayBase;
    }
    
    /**
     * Range changes go through OverlayBase.moveEditPointOf with the wrapped store; its result is
     * returned unchanged.
     */
    @Override
    public boolean applyRange(long start, long end, boolean isTransientRange) {
        return OverlayBase.moveEditPointOf(
                overlayBase,
                super.getDelegate(),
                start,
                end,
                isTransientRange);
    }
}
