/*
 * For each lookup, chooses between the raw wrapped stream and a fallback limited to the
 * selection's length, steered by the per-thread flag on MarkedSelections.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.TimedValueSource;

class EndStream implements TimedValueSource
{
	final TimedValueSource wrapped;
	final TimedValueSource fallback;
	final ModSelections.Selection selection;
	final MarkedSelections owner;

	EndStream(MarkedSelections owner,TimedValueSource wrapped,TimedValueSource fallback,ModSelections.Selection selection) {
		this.owner = owner;
		this.wrapped = wrapped;
		this.fallback = fallback;
		this.selection = selection;
	}
	
	public FrameSource2 nextSegment(long offset)
    {
		// A true flag is consumed here, reset to false, so only this one lookup returns the
		// wrapped source without a length limit.
		if( (Boolean) MarkedSelections.suppressFlag.get() ) {
			MarkedSelections.suppressFlag.set(false);
			return (FrameSource2) wrapped.valueAt(offset);
		}
		
		// Otherwise the fallback's frames are capped at the selection's length in milliseconds.
		return new LimitedFrameSource((FrameSource2) fallback.valueAt(offset),selection.getLenMS());
	}
//This method is part of TimedValueSource interface
	@Override
	public Object valueAt(long offset) {
		return nextSegment(offset);
	}
}
