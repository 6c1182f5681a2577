/*
 * Converts mouse events captured during a hold into the form stored and shown. Each event is
 * replaced by the saved state until the pointer moves. Its button action is dropped, it is
 * unscaled into image coordinates and its time is rounded to a frame. One copy goes to the play
 * image, and a point-mapped copy goes to the wrapped listener.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.MouseEventListener;
import com.lorromex.MouseState;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;

import java.awt.Point;

class MouseEventMapper implements MouseEventListener {
	private boolean sentOnce;
	private int sentCount;
	final MouseState fixedMouse;
	final MouseEventListener mouseListener;
	final HoldCaptureSource owner;

	MouseEventMapper(HoldCaptureSource owner, MouseState fixedMouse, MouseEventListener listener) {
		this.owner = owner;
		this.fixedMouse = fixedMouse;
		this.mouseListener = listener;
		this.sentOnce = false;
		this.sentCount = 0;
	}

	@Override
	public void onMouseEvent(CapturedMouse mouse) {
		MouseState state = mouse.getState();
		// Use the saved mouse state until the pointer has moved since the hold started
		if (! this.owner.owner.editor.pointerMoved && this.fixedMouse != null)
			state = this.fixedMouse;
		if (! this.sentOnce && state.isInvalid() && this.sentCount > 0)
			return;
		else
			this.sentOnce = true;
		// Dividing by the display scale returns to image coordinates, e.g. at scale 0.5 a pointer
		// at (100, 50) becomes (200, 100).
		state = new MouseState(state.xCoord, state.yCoord,
				CapturedMouse.ButtonAction.noAction, state.cursor).
				scaleBy(1f / this.owner.owner.playImage.getScale());
		long timeMS = AnimationUtils.roundToFrame(mouse.getTime(),
				false, AppConstants.frameRate);
		CapturedMouse captured = new CapturedMouse(state, timeMS);
		this.owner.owner.playImage.addMouse(captured);
		// The play image receives image coordinates, while the listener gets the same event after
		// the editor's pointMapper conversion.
		Point mapScreenPos = (Point) this.owner.owner.editor.pointMapper.convert(
				new Point(state.xCoord, state.yCoord));
		captured = new CapturedMouse(new MouseState(
				(short) mapScreenPos.x, (short) mapScreenPos.y,
				CapturedMouse.ButtonAction.noAction, state.cursor), timeMS);
		this.mouseListener.onMouseEvent(captured);
		this.sentCount ++;
	}

	@Override
	public void onEnd() {
		this.mouseListener.onEnd();
	}
}
