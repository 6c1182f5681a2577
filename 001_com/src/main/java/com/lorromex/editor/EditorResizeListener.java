/*
 * Hides the editor tooltip whenever the watched component is resized or moved, so it does not stay
 * at a stale position.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class EditorResizeListener extends ComponentAdapter {
	@Override
	public void componentResized(ComponentEvent e) {
		Editor.windowManager.hideTooltip();
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		Editor.windowManager.hideTooltip();
	}
}
