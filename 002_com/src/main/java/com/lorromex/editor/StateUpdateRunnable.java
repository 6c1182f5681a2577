/*
 * Applies a display state change that StateChanger queued on the event thread. Unless the change
 * comes from a back step, it first records a StateRestorer on the back stack. It then loads the
 * body view for the current state and validates the container. Exceptions are logged, not thrown.
 */
package com.lorromex.editor;

class StateUpdateRunnable implements Runnable {
	
	final StateChanger owner;
	final EditorDisplayProperties.State state;

	StateUpdateRunnable(StateChanger owner, EditorDisplayProperties.State state){
		this.owner = owner;
		this.state = state;
	}
	
	public void run() {
		try {
			
			if (!owner.changing)
				EditorController.pushBackState(new StateRestorer(this));
			// The flag is cleared after every update, so only the one change started by a back
			// step skips the push.
			owner.changing = false;
						
			// The displayed state is read from resources when this runs; this object's state field
			// is used only in the error log.
			EditorController.displayState = EditorController.resources.getState();
			EditorController.loadBodyView(); 
			EditorController.container.validate();
		} catch (Exception ex){
			com.lorromex.common.Log.error("Failed to update main panel for state: "+state, ex);
		}
	}
}
