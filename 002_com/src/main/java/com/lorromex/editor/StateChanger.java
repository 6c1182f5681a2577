package com.lorromex.editor;

import java.awt.EventQueue;

/**
 * Remembers the last requested state and schedules the view switch on the AWT event thread.
 */
class StateChanger implements EditorDisplayListener<EditorDisplayProperties.State> {

	EditorDisplayProperties.State state;
	/** Set while a back step restores a state, so that change pushes no back step. */
	boolean changing;
	
	public void setState(EditorDisplayProperties.State state) {
		
		// Repeating the current state does nothing.
		if(this.state == state) return;
		
		// Updated right away on the calling thread, before the view actually changes.
		this.state = state;
		
		try {
		
			EventQueue.invokeLater(new StateUpdateRunnable(this, state));
		} catch (Exception ex){
			com.lorromex.common.Log.error("Failed to change state: "+state, ex);
		}
	}

}
