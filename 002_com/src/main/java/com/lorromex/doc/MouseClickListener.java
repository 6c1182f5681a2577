/*
 * Turns a completed click outside the player's visible area into a page edit: the page at the
 * current position is opened, or a new page is added when there is none.
 */
package com.lorromex.doc;

import com.lorromex.common.HtmlLinkBase;
import com.lorromex.common.MarkPositions;

import java.awt.event.MouseEvent;

class MouseClickListener extends HtmlLinkBase {
	
	boolean pressed = false;
	final DocViewTask owner;
	
	MouseClickListener(DocViewTask owner) {
		this.owner = owner;
	}
	
	public void mousePressed(MouseEvent e) {
		pressed = true;
	}

	public void mouseReleased(MouseEvent e) {
		// Only a release that follows a press seen here counts, and the flag is reset so that one
		// press gives one action.
		if (pressed) {
			pressed = false;

			if (owner.player == null) return;
			if (owner.player.getVisibleBounds() != null && owner.player.getVisibleBounds().contains(e.getPoint()))
				return;
			
			long mm = owner.player.getPositionMs();
			MarkPositions.Mark m = owner.marks.findAt(mm);
			if (m != null)
				owner.editPage(m);
			else
				owner.addPage();
		}
	}

}
