/*
 * Puts a saved viewport position back after a selection change, and does nothing when the handler
 * was closed in between and its scroll pane cleared.
 */
package com.lorromex.edit.value.handler;

import java.awt.Point;

class RestoreViewPosition implements Runnable {
	final Point viewPosition;
	final RestoreSelection restorer;

	RestoreViewPosition(RestoreSelection restorer, Point viewPosition) {
		this.restorer = restorer;
		this.viewPosition = viewPosition;
	}

	@Override
	public void run() {
		if(restorer.handler.scrollPane != null) restorer.handler.scrollPane.getViewport().setViewPosition(viewPosition);
    }
}
