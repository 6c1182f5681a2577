/*
 * On activation, asks the edit context to schedule the current edit point's range; a point edit
 * with zero length is widened to a window around it.
 */
package com.lorromex.edit.tools;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.ValueStore;

class OverlayRewindListener implements ActivationListener {
	final OverlayBase base;

	OverlayRewindListener(OverlayBase base) {
		this.base = base;
	}

	@Override
	public void onActivate(EditButton button) {
		ValueStore currentEditPoint = base.getCurrentEditPoint();
		long pos = currentEditPoint.getStart();
		long len = currentEditPoint.getLength();

		// If this is a point in time edit...
		if (len == 0) {
			// The window starts up to one second before the point and runs one second past it:
			// start 5000 gives pos 4000 and len 2000, start 400 gives pos 0 and len 1400.
			pos = Math.max(0, pos - 1000);
			len = currentEditPoint.getStart() - pos + 1000;
		}

		// A ranged edit point is passed through with its own start and length.
		base.editContext.scheduleAt(pos, len, null);
	}
}
