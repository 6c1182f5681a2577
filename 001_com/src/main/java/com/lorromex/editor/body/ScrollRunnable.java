/*
 * Moves the section scroll pane's viewport to vertical offset y, keeping the horizontal offset at
 * 0.
 */
package com.lorromex.editor.body;

import java.awt.Point;

class ScrollRunnable implements Runnable {
	@Override
	public void run() {
		outer.sectionScroll.getViewport().setViewPosition(new Point(0, y));
	}

	final Edit2ScriptBody outer;

	final int y;

	ScrollRunnable(Edit2ScriptBody edit2ScriptBody, int y) {
		outer = edit2ScriptBody;
		this.y = y;
	}
}
