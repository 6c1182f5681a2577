/*
 * Deferred paint step that draws the editor's handle onto the graphics context captured when the
 * task was built.
 */
package com.lorromex.edit.overlay.editors;

import java.awt.Graphics2D;

class PaintComponentTask implements Runnable {
	final Graphics2D g;
	final ComponentDrawerEditor editor;

	PaintComponentTask(ComponentDrawerEditor editor, Graphics2D g) {
		this.editor = editor;
		this.g = g;
	}

	@Override
	public void run() {
		editor.getHandle().paint(g);
	}
}
