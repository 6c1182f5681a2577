/*
 * When run, this queues a ClearListTask built on itself onto the AWT event thread instead of
 * running it directly.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class DeferredInvokeRunnable implements Runnable {

	final ScriptClickHandler handler;
	
	DeferredInvokeRunnable(ScriptClickHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		EventQueue.invokeLater(new ClearListTask(this));
	}
}
