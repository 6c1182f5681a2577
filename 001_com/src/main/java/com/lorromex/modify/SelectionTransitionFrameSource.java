/*
 * Builds transition frames from the end of the selection. The wrapped source is always opened one
 * millisecond before the selection's end, for example at 4999 for a 5000 ms selection. The
 * requested position is instead handed to WindowedFrameSource together with the transition
 * duration.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class SelectionTransitionFrameSource implements TimedValueSource {
    final ModSelectedTransition owner;

    final TimedValueSource source;

    final ModSelections.Selection selection;

    final TransitionSettings settings;

    SelectionTransitionFrameSource(ModSelectedTransition owner, TimedValueSource source, ModSelections.Selection selection, TransitionSettings settings) {
        this.owner = owner;
        this.source = source;
        this.selection = selection;
        this.settings = settings;
    }

    public FrameSource2 create(long position) {
        return new WindowedFrameSource((FrameSource2) this.source.open(this.selection.getLenMS() - 1), position, this.settings.durationMS);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
