/*
 * Applies the canvas size picked in the resize menu, run on the event queue by ResizeMenuListener.
 * The item is either "original", meaning the render context's default size, or a width-by-height
 * string. On a successful change it records an undo point and schedules a refresh. It then always
 * redraws the editor and queues ResizeDoneTask to clear the tool state.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;

class ApplyResizeTask implements Runnable {

    final String dimension;
    final ResizeMenuListener parent;

    ApplyResizeTask(ResizeMenuListener parent, String dimension) {
        super();
        this.parent = parent;
        this.dimension = dimension;
	}

    @Override
    public void run() {
        String[] ds = dimension.split("x");
        boolean original = dimension.equals("original");
        // Only "original" skips parsing. Any other item must be two integers around an "x", so
        // "640x480" gives Dimension(640, 480); otherwise parseInt or the array index throws.
        Dimension newSize = original ? parent.body.renderContext.getDefaultSize() : new Dimension(Integer.parseInt(ds[0]), Integer.parseInt(ds[1]));
        if (parent.body.setCanvasSize(newSize)) {
            // For "original", the shot overlay's state is cleared and its size reset before the
            // selection is saved.
            if (original) {
                HandleOverlay handle = parent.body.getShotOverlay();
                handle.clearState();
                handle.refreshSize();
                handle.setSize(handle.getOriginalSize());
                ((OverlayedSelection) parent.body.overlaySelections.get(1)).saveTo(parent.body.selections);
            }
            parent.body.overlayContainer.setEditing(false);
            parent.body.selections.addUndoPoint(new ModSelections.UndoPoint("videoresize", parent.body.editStartTime).setExpandedSidePanel(true));
            parent.body.scheduleRefresh();
        }
        // Runs whether or not setCanvasSize accepted the size, so the editor redraws even when
        // nothing changed.
        parent.body.refreshEditor();
        EventQueue.invokeLater(new ResizeDoneTask(this));
    }
}
