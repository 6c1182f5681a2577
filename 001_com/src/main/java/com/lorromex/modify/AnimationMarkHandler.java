/*
 * Supplies the timeline labels for an overlay's animation marks. Labels show only for marks after
 * time zero, and the text and tooltip depend on the animation's hold flag and the mark's start
 * time.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ActionProvider;
import com.lorromex.display.MarkLabelProvider;

class AnimationMarkHandler implements MarkLabelProvider {
	final ModSelectedOverlayImgEditor overlayEditor;

	AnimationMarkHandler(ModSelectedOverlayImgEditor editor) {
		overlayEditor = editor;
	}

	@Override
	public boolean isLabelEnabled(Mark mark, boolean isMain) {
		return mark.startMS > 0;
	}

	@Override
	public String getLabelText(Mark mark, boolean isMain) {
		// Assumes mark.obj is an Overlay.Animation. Held animations get empty text.
		return ((Overlay.Animation) mark.obj).hold ? "" : "startanimate";
	}

	@Override
	public String getLabelTooltip(Mark mark, boolean isMain) {
		return mark.startMS == 0 ? "Animation start" : "Animation change";
	}

	@Override
	public ActionProvider getActions() {
		return null;
	}
}
