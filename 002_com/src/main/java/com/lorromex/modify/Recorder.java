package com.lorromex.modify;

public interface Recorder {

	/**
	 * Returns true only when recording for the host succeeded.
	 */
	default boolean record(ModifyHost parent) {
		return apply(parent);
	}

	// The editors give the same operation under these names; each passes on to the next, and every
	// editor implements at least one of them.

	default boolean apply(ModifyHost parent) {
		return accept(parent);
	}

	default boolean accept(ModifyHost parent) {
		return handle(parent);
	}

	default boolean handle(ModifyHost parent) {
		return copyExisting(parent);
	}

	default boolean copyExisting(ModifyHost parent) {
		return open(parent);
	}

	default boolean open(ModifyHost parent) {
		return editOverlays(parent);
	}

	default boolean editOverlays(ModifyHost parent) {
		return edit(parent);
	}

	/** The name ModEditTask runs an editor by. */
	default boolean edit(ModifyHost parent) {
		return record(parent);
	}

}
