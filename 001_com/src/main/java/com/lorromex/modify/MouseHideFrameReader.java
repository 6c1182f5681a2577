/*
 * Chooses, for each position, between the inner frame source and a fresh captured-mouse frame,
 * depending on whether the section name is in MouseHideMod's shared set. The set is checked on
 * every read, so setHidden changes apply to later positions.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class MouseHideFrameReader implements TimedValueSource {

	final MouseHideMod owner;
	final String sectionName;
	final TimedValueSource inner;
	
	MouseHideFrameReader(MouseHideMod owner, String sectionName, TimedValueSource inner)
	{
		this.owner = owner;
		this.sectionName = sectionName;
		this.inner = inner;
	}
	
	public FrameSource2 readWithMouse(long posMS) {
		if(MouseHideMod.hiddenSections.contains(sectionName)) {
			return (FrameSource2)inner.valueAt(posMS);
		}
		CapturedMouse cap = CapturedMouse.create(posMS);
		return new SingleFrameSource(cap);
	}

	@Override
	public Object valueAt(long posMS) {
		return readWithMouse(posMS);
	}
	
}
