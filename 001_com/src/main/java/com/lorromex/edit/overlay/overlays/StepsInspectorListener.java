/*
 * Inspector callbacks that BodyTracker registers on the tracked Edit2ShotBody. They act only for a
 * StepsOverlay outside render jobs: they claim inspection, restore the pending undo point on
 * change, and reset the body on close.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.body.Edit2ShotBody;

class StepsInspectorListener implements Edit2ShotBody.InspectorListener {

	StepsInspectorListener(BodyTracker owner) {
		this.tracker = owner;
	}

	final BodyTracker tracker;

	@Override
	public Boolean canInspect(Overlay activeOverlay, boolean isRenderJob) {
		if (activeOverlay instanceof StepsOverlay && !isRenderJob) {
			return true;
		}

		// Any other overlay or a render job gets null rather than false, which is a third answer
		// distinct from a refusal.
		return null;
	}

	@Override
	public void inspectorOpened(Overlay previewOverlay, boolean isRenderJob) {
	}

	@Override
	public void inspectorChanged(Overlay overlay, boolean isRenderJob) {
		if (overlay instanceof StepsOverlay && !isRenderJob) {
			StepsOverlay.applyUndo();
		}
	}

	@Override
	public void inspectorClosed(Overlay overlay, boolean isRenderJob) {
		if (overlay instanceof StepsOverlay && !isRenderJob) {
			StepsOverlay.resetBody();
		}
	}
}
