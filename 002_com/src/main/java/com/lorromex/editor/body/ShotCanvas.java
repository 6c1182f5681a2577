package com.lorromex.editor.body;

import com.lorromex.PlayImageContainer;

import java.awt.Composite;
import java.awt.Rectangle;

/**
 * The view in which the user drags out the area of a screenshot; the selection is the body's, in
 * image pixels.
 */
abstract class ShotCanvas extends PlayImageContainer {
	final ShotBody body;
	/** How the image outside the selection is dimmed. */
	Composite selectedDim;

	ShotCanvas(ShotBody body) {
		this.body = body;
	}

	/** The selection translated into view coordinates. */
	abstract Rectangle getScaledSelection();

	final Rectangle selectionBounds() {
		return getScaledSelection();
	}

	/** Asks for one more paint once the view is laid out (see PlatformInfo.needsWorkaround). */
	final void applyWorkaround() {
		scheduleRepaint();
	}
}
