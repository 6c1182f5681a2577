package com.lorromex.modify;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import com.lorromex.common.Logger3;

/**
 * Draws the audio editor's current frame again when its view is resized.
 */
class ReplayOnResizeListener extends ComponentAdapter {
	final ModSelectedAudioEditor.AudioEditorPlayImageContainer container;
	final ModSelectedAudioEditor editor;

	ReplayOnResizeListener(ModSelectedAudioEditor.AudioEditorPlayImageContainer container, ModSelectedAudioEditor editor) {
		this.container = container;
		this.editor = editor;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Logger3.debug("Replaying image after resize.");
		// With no frame shown yet there is nothing to draw at the new size.
		if (editor.currentFrame != null) {
			container.showFrame(editor.currentFrame);
		}
	}
}
