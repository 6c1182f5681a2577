/*
 * Turns mouse input on an edit button into press, click, rollover and drag callbacks. A press arms
 * the handler and marks the button downed; a release fires a click only while still armed and when
 * it does not end a drag that the drag listener reports as a hit. Drags are tracked only when the
 * button has a drag listener, which gets onPress once with the screen point saved at press time
 * and then onDrag for each move.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.event.MouseEvent;

import com.lorromex.common.MouseInputHandler;

class EditButtonMouseHandler extends MouseInputHandler {

	final EditButton button;
	boolean armed;

	Point pressPoint;
	boolean dragging;

	EditButtonMouseHandler(EditButton editButton) {
		button = editButton;
	}

	@Override
	public void mousePressed(MouseEvent e) {

		if (!button.isEnabled())
			return;

		if (button.m_dragListener != null) {
			pressPoint = e.getLocationOnScreen();
		}

		armed = true;
		button.setDowned(true);
		button.firePressed(null);
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		if (!button.isEnabled()) {
			armed = false;
			dragging = false;
			button.setDowned(false);
			return;
		}

		boolean dropped = false;
		if (dragging) {
			dropped = button.m_dragListener.isHit(e.getLocationOnScreen());
			dragging = false;
		}

		if (armed && !dropped) {
			button.fireClicked();
		}

		armed = false;
		button.setDowned(false);
		button.afterRelease();

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		button.setRollover(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the button disarms it, so a release outside fires no click.
		armed = false;
		if (!button.m_lockRolloverOn && !button.m_disableUnRolloverOnExit) {
			button.setRollover(false);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		button.setRollover(true);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (button.m_dragListener == null)
			return;

		if (!button.isEnabled())
			return;

		if (!dragging)
			button.m_dragListener.onPress(pressPoint);

		dragging = true;

		button.m_dragListener.onDrag(e.getLocationOnScreen());
	}

}
