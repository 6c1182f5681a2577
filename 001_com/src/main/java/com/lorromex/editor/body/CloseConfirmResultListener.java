package com.lorromex.editor.body;

import com.lorromex.editor.ChoiceListener;
import com.lorromex.editor.CloseManager;
import com.lorromex.userdata.LocationObject;

class CloseConfirmResultListener implements ChoiceListener
{
	final CloseConfirmListener	outer;

	CloseConfirmResultListener( CloseConfirmListener outer )
	{
		this.outer = outer;
	}

	@Override
	public void onResult( boolean cancel )
	{
		outer.closeAsked = false;
		// Confirming marks the recording deleted. Either answer removes this watcher and requests
		// the close again.
		if( !cancel )
			outer.outer.body.recording.setMarker( LocationObject.Marker.deleted );
		CloseManager.removeCloseWatcher( outer.outer.body.overlayListener );
		CloseManager.requestClose();
	}

	/**
	 * Dismissing only resets the flag and leaves the watcher registered.
	 */
	@Override
	public void onDismissed() { outer.closeAsked = false; }
}
