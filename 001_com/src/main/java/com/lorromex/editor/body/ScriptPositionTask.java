/*
 * Points the position bar window at the current bar bounds; posBarWindow must already exist.
 */
package com.lorromex.editor.body;

class ScriptPositionTask implements Runnable {
	final Edit2ScriptBody body;

	ScriptPositionTask(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		body.posBarWindow.pointAt(body.posBarBounds());
	}
}
