/*
 * Keeps StepsOverlay's shared activeBody and inspectorListener pointed at the most recently added
 * Edit2ShotBody, moving the inspector listener from the previous body to the new one. Bodies of
 * any other kind are ignored.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.editor.Body;
import com.lorromex.editor.BodyListener;
import com.lorromex.editor.body.Edit2ShotBody;

final class BodyTracker implements BodyListener {
	@Override
	public void onBodyAdded(Body body) {
		if (body instanceof Edit2ShotBody) {
			// The old listener is detached before the static fields are overwritten, because
			// afterwards no field refers to it and it could not be removed.
			if (null != StepsOverlay.activeBody) {
				StepsOverlay.activeBody.removeInspectorListener(StepsOverlay.inspectorListener);
			}
			StepsOverlay.activeBody = (Edit2ShotBody) body;
			StepsOverlay.inspectorListener = new StepsInspectorListener(this);
			StepsOverlay.activeBody.addInspectorListener(StepsOverlay.inspectorListener);
		}
	}

	@Override
	public void onBodyRemoved(Body body) {
		if (body instanceof Edit2ShotBody) {
			// Removing the tracked Edit2ShotBody clears the tracked body and detaches its listener.
			if (body == StepsOverlay.activeBody) {
				StepsOverlay.activeBody.removeInspectorListener(StepsOverlay.inspectorListener);
				StepsOverlay.inspectorListener = null;
				StepsOverlay.activeBody = null;
			}
		}
	}
}
