/*
 * Applies a confirmed multi-location action. On ok, each filtered location goes to the parent
 * runner's callback and then onDone runs. On cancel nothing runs, not even onDone.
 */
package com.lorromex.editor;

import com.lorromex.userdata.LocationObject;

import java.util.List;

class ConfirmActionListener implements ResultHandler {
	final AccessStateCallback owner;

	ConfirmActionListener(AccessStateCallback owner) {
		this.owner = owner;
	}


	@Override
	public void handleResult(boolean ok) {
		if(!ok) { return; }

		for(LocationObject locationObject : (List<LocationObject>) owner.locations) {
			owner.parent.callback.onResult(locationObject);
		}

		owner.parent.onDone.run();
	}
}
