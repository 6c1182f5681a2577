/*
 * Hides the editor tooltip whenever the watched component moves, so it does not stay at the old
 * position.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class EditorMoveListener extends ComponentAdapter {
	@Override
	public void componentMoved(ComponentEvent e) {
		Editor.windowManager.hideTooltip();
	}
}
