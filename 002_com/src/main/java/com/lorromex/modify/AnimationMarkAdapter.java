/*
 * Adapts animation marks for the mark display. It supplies no mark model and applies only marks
 * that start after time zero. It labels the mark at time zero as the animation start and every
 * other mark as a change.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.MarkHandler;
import com.lorromex.display.NamedAction;

class AnimationMarkAdapter implements MarkHandler {
    final OverlayEditor owner;

    AnimationMarkAdapter(OverlayEditor overlayEditor) {
        owner = overlayEditor;
    }

    public NamedAction getMarkModel() {
        return null;
    }

    public boolean applyMark(MarkPositions.Mark mark, boolean selected) {
        // The mark at 0 ms is the starting state and is never applied; for example, startMS 1500
        // returns true and startMS 0 returns false.
        return mark.startMS > 0;
    }

    public String describeMark(MarkPositions.Mark mark, boolean selected) {
        // Requires mark.obj to be an Overlay.Animation. Held animations get an empty description.
        return ((Overlay.Animation) mark.obj).hold ? "" : "startanimate";
    }

    public String formatMark(MarkPositions.Mark mark, boolean selected) {
        return mark.startMS == 0 ? "Animation start" : "Animation change";
    }
}
