/*
 * When a refresh finishes, seeks the player to its current position so the frame is drawn again.
 */
package com.lorromex.doc;

import com.lorromex.Finishable;

class SeekAfterRefresh implements Finishable {
	final DocEventListener owner;
	
	SeekAfterRefresh(DocEventListener owner) {
		this.owner = owner;
	}

	public void finish() {
		owner.owner.timeline.seek(owner.owner.timeline.getPosition());
	}
	
	
}
