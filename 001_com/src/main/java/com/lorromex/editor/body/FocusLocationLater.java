/*
 * Deferred task that moves library focus to a given item, such as the neighbour chosen after a
 * deletion.
 */
package com.lorromex.editor.body;

import com.lorromex.userdata.LocationObject;

class FocusLocationLater implements Runnable {
	final LocationObject location;
	final BucketKeyListener owner;

	FocusLocationLater(BucketKeyListener owner, LocationObject lo) {
		this.owner = owner;
		this.location = lo;
	}

	@Override
	public void run() {
		owner.body.focusObject(location);
	}
}
