/*
 * Like SeekRangeHandler but for a plain ValueStore: applyRange hands the wrapped store, the range
 * and the transient flag to OverlayBase.moveEditPointOf and returns its result.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.ForwardingOverlay;
import com.lorromex.edit.ValueStore;

class SeekRangeHandlerAlt extends ForwardingOverlay {
    
    final OverlayBase overlayBase;
    
    SeekRangeHandlerAlt(OverlayBase overlayBase, ValueStore delegate) {
        super(delegate);
        this.overlayBase = overlayBase;
    }
    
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
