/*
 * Handles the answer to the close prompt. It clears the pending flag and marks the recording
 * deleted on OK; dismissing only clears the flag.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.ResultHandler;
import com.lorromex.editor.CloseManager;
import com.lorromex.userdata.LocationObject;

class CloseConfirmResultListener implements ResultHandler
{
	final CloseConfirmListener	outer;

	CloseConfirmResultListener( CloseConfirmListener outer )
	{
		this.outer = outer;
	}

	@Override
	public void handleResult( boolean ok )
	{
		outer.closeAsked = false;
		if( ok )
			outer.outer.body.recording.setMarker( LocationObject.Marker.deleted );
		// The watcher is removed before the close is requested again, so it cannot block that
		// request with another prompt.
		CloseManager.removeCloseWatcher( outer.outer.body.overlayListener );
		CloseManager.requestClose();
	}

	public void onDismissed() { outer.closeAsked = false; }
}
