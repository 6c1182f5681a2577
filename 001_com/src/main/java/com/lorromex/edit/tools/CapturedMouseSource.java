/*
 * Supplies, for any timeline position, a frame stream holding one captured mouse state taken at
 * that position. The stream is windowed by the shared constant value in the selections object, and
 * valueAt simply returns that stream.
 */
package com.lorromex.edit.tools;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class CapturedMouseSource implements TimedValueSource {
	
	final ConstantSelections selections;
	
	CapturedMouseSource(ConstantSelections selections) {
		this.selections = selections;
	}
	
	public FrameSource2 createStream(long position) {
		return new WindowedFrameSource(new SingleFrameSource(CapturedMouse.create(position)), position, selections.constantValue);
	}
	
	@Override
	public Object valueAt(long pos) {
		return createStream(pos);
	}
}
