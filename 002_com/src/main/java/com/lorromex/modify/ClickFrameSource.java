/*
 * Gives, for a time, a single mouse frame: the wrapped source's first frame, retimed to that time
 * and with its button action cleared, or an empty mouse frame when the source yields none.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.ConsumableSegment;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFrame;
import com.lorromex.TimedLookup;

class ClickFrameSource implements TimedLookup {
	final TimedLookup source;
	final SelectionModifierImpl owner;

	ClickFrameSource(SelectionModifierImpl owner, TimedLookup source) {
		this.owner = owner; this.source = source;
	}

	@Override
	public FrameSource2 valueAt(long time) {
		FrameSource2 fs = (FrameSource2) source.valueAt(time);
		MediaFrame fr2 = fs.nextFrame();
		// The source is closed as soon as its one frame is read, so any later frames are not used.
		fs.close();
		if (fr2 == null)
			return new ConsumableSegment(MouseFrame.create(time));
		else {
			CapturedMouseEvent me = (CapturedMouseEvent) fr2.getImage();
			me.buttonAction = CapturedMouse.ButtonAction.noAction;
			return new ConsumableSegment(
					fr2.withTime(time)
			);
		}
	}
}
