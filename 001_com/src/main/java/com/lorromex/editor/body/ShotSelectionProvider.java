/*
 * Exposes the shot body's overlay selection list; refresh resets the shown windows with no overlay
 * and takes any active tool out of editing.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.OverlayListProvider;

import java.util.List;

class ShotSelectionProvider implements OverlayListProvider {
	final Edit2ShotBody body;

	ShotSelectionProvider(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public List getItems() {
		return body.overlaySelections;
	}

	@Override
	public void refresh() {
		body.showWindowsFor(null, null);
		if (body.activeTool != null) {
			body.activeTool.setEditing(false);
		}
	}
}
