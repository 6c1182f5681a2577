package com.lorromex.modify;

import com.lorromex.editor.EditorPanelController;

/**
 * Hosts an editor's dialogs: the panel controller that shows them over the editor's frame (see
 * ActionDelegateListener, whose actions reset it).
 */
class EditorHost {
	final EditorPanelController panel;

	EditorHost(EditorPanelController panel) {
		this.panel = panel;
	}
}
