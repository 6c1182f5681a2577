/*
 * While a prompt shows, dismisses it on a mouse press on any component other than the floating
 * window. Unless keepOpen is set, it also dismisses on any other mouse event whose screen point
 * lies outside both the window and the prompt rectangle, each widened by 30 pixels. Any exception
 * during the check dismisses the prompt as well.
 */
package com.lorromex.display;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import com.lorromex.common.Logger3;

class PromptMouseListener implements AWTEventListener {
	final PromptShowTask owner;

	PromptMouseListener(PromptShowTask owner) {
		this.owner = owner;
	}

	public void eventDispatched(AWTEvent evt) {
		if (!(evt instanceof MouseEvent))
			return;
		
		try{
			MouseEvent m = (MouseEvent)evt;

			// Events without a visible source component are ignored, because getLocationOnScreen
			// needs a component that is showing.
			if (m.getComponent() == null)
				return;
			
			if (!m.getComponent().isVisible())
				return;

			if((m.getID() == MouseEvent.MOUSE_PRESSED) && (m.getComponent() != this.owner.service.getFloatingWindow())){
				this.owner.dismiss();
				return;
			}
			
			if (this.owner.keepOpen)
				return;

			// Converts the event point from component to screen coordinates, so it can be compared
			// with screen-based bounds.
			Point p = m.getComponent().getLocationOnScreen();
			Point pa = m.getPoint();
			pa.translate(p.x, p.y);
			FloatingWindow window = this.owner.service.getFloatingWindow();
			if (window != null) {
	
				Rectangle windowRect = window.getBounds();
				// The prompt rectangle is copied because grow changes it in place. For example,
				// (10,10,100,40) grows to (-20,-20,160,100).
				Rectangle fixedRect = new Rectangle(this.owner.rect);
				Rectangle[] rects = { windowRect, fixedRect };
				for (int i = 0; i < rects.length; i++) {
					Rectangle r = rects[i];
					if (r == null)
						continue;
					r.grow(30, 30);
					if (r.contains(pa)){
						return;
					}
				}
			}
			this.owner.dismiss();
		}catch(Exception e){
			Logger3.logError("Failed to check if prompt should still be here so hiding it!", e);
			this.owner.dismiss();
		}
		
	}
}
