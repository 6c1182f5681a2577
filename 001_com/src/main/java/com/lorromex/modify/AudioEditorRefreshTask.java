package com.lorromex.modify;

/**
 * Runs once the controls are laid out: the drawing colour item exists only then, so its swatch is
 * bound again.
 */
class AudioEditorRefreshTask implements Runnable {
	final ModSelectedAudioEditor owner;

	AudioEditorRefreshTask(ModSelectedAudioEditor owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.bindDrawColor();
	}
}
