package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.MouseFrame;
import com.lorromex.SegmentListener;

/**
 * Writes the mouse moved over a hold (see HoldingFrameSource). Until the frame changes, the event
 * saved at the hold's start stands for the pointer; buttons are dropped and positions are scaled
 * back from the display.
 */
class ZoomScaleListener implements SegmentListener {
	final HoldingFrameSource owner;
	final CapturedMouseEvent savedEvent;
	final SegmentListener writer;
	private boolean sentOnce;
	private int sentCount;

	ZoomScaleListener(HoldingFrameSource owner, CapturedMouseEvent savedEvent, SegmentListener writer) {
		this.owner = owner;
		this.savedEvent = savedEvent;
		this.writer = writer;
	}

	public void onSegment(MouseFrame frame) {
		CapturedMouseEvent event = frame.getImage();
		if (!owner.owner.state.frameChanged && savedEvent != null) {
			event = savedEvent;
		}
		// Invalid events are dropped only after the first one and until one event passes.
		if (!sentOnce && event.isInvalid() && sentCount > 0) {
			return;
		}
		sentOnce = true;
		event = new CapturedMouseEvent(event.x, event.y, CapturedMouse.ButtonAction.noAction, event.owner)
				.scaleBy(1f / owner.owner.display.getScale());
		writer.onSegment(new MouseFrame(event, frame.getTime()));
		sentCount++;
	}

	public void onEnd() {
		writer.onEnd();
	}
}
