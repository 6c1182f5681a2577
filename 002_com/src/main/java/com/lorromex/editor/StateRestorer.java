package com.lorromex.editor;

/**
 * The back step out of a state change: shows again the state that showed before it.
 */
final class StateRestorer implements Action {
	final StateUpdateRunnable owner;
	final EditorDisplayProperties.State previous;

	StateRestorer(StateUpdateRunnable owner) {
		this.owner = owner;
		this.previous = EditorController.displayState;
	}

	public void perform() {
		// The change back pushes no back step of its own.
		owner.owner.changing = true;
		EditorController.resources.setState(previous);
	}
}
