/*
 * Chooses between two frame sources on each open using the per-thread suppress flag. If a
 * flag-setting source raised it on this thread, the flag is cleared and the flagged source opens
 * with no limit. Otherwise the default source opens, capped at the selection's length.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.TimedValueSource;

class GatedFrameSource implements TimedValueSource {
    final MarkedSelections owner;

    final TimedValueSource flaggedSource;

    final TimedValueSource defaultSource;

    final ModSelections.Selection selection;

    GatedFrameSource(MarkedSelections owner, TimedValueSource flaggedSource, TimedValueSource defaultSource, ModSelections.Selection selection) {
        this.owner = owner;
        this.flaggedSource = flaggedSource;
        this.defaultSource = defaultSource;
        this.selection = selection;
    }

    public FrameSource2 create(long position) {
        // The flag is set once by FlagSettingFrameSource and consumed here.
        if (((Boolean) MarkedSelections.suppressFlag.get()).booleanValue()) {
            // Clearing the flag first means only the next open after it was raised takes this
            // branch, and later opens fall back to the default.
            MarkedSelections.suppressFlag.set(Boolean.valueOf(false));
            return (FrameSource2) this.flaggedSource.open(position);
        }
        // Default path: frames stop after getLenMS milliseconds of the selection.
        return new LimitedFrameSource((FrameSource2) this.defaultSource.open(position), this.selection.getLenMS());
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
