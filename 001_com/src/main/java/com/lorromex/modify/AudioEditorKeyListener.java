package com.lorromex.modify;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keys of the audio editor: C clears the drawing, H starts or ends a hold.
 */
class AudioEditorKeyListener implements KeyListener {
	final ModSelectedAudioEditor editor;
	final ModSelectedAudioEditor.AudioEditorPlayImageContainer container;

	AudioEditorKeyListener(ModSelectedAudioEditor editor,
			ModSelectedAudioEditor.AudioEditorPlayImageContainer container) {
		this.editor = editor;
		this.container = container;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_C) {
			container.clearDrawing();
		} else if (e.getKeyCode() == KeyEvent.VK_H) {
			container.handleKeyPress();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
