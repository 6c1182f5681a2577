/*
 * Hides the overlay editor's text editor and then disposes it.
 */
package com.lorromex.modify;

class DisposePreviewTask implements Runnable {

	final ModSelectedOverlayImgEditor overlayEditor;

	DisposePreviewTask(ModSelectedOverlayImgEditor editor) {
		overlayEditor = editor;
	}

	@Override
	public void run() {
		overlayEditor.textEditor.setVisible(false);
		overlayEditor.textEditor.dispose();
	}
}
