/*
 * Supplies mark labels for the zoom editor. Every label is enabled and has empty text, and the
 * tooltip tells a zero-length mark apart from a start or finish of a timed range.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ActionProvider;
import com.lorromex.display.MarkLabelProvider;

class ZoomMarkLabels implements MarkLabelProvider {
    final ModSelectedZoomEditor zoomEditor;
    ZoomMarkLabels(ModSelectedZoomEditor zoomEditor) {
        this.zoomEditor = zoomEditor;
    }
    @Override
    public boolean isLabelEnabled(Mark mark, boolean start) {
        return true;
    }
    @Override
    public String getLabelText(Mark mark, boolean start) {
        return "";
    }
    @Override
    public String getLabelTooltip(Mark mark, boolean start) {
        if (mark.lenMS == 0) {
            return "Zoomed";
        }
        // A mark of 2500 ms shows as 2.5 seconds in the tooltip.
        float len = mark.lenMS / 1000f;
        return start ?
            String.format("Zoom start (%.1f seconds)", len) :
            String.format("Zoom finish (%.1f seconds)", len);
    }
    @Override
    public ActionProvider getActions() {
        // Each call builds a new action bound to this provider.
        return new ZoomStartAction(this);
    }
}
