/*
 * Painted panel that takes its paint source from the owning toolbar's listener field, read each
 * time createPaintSource runs.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.DisplayLayer;
import com.lorromex.display.PaintedPanel;

class EditToolbarPaintPanel extends PaintedPanel {
    final EditToolbarPanel outer;

    EditToolbarPaintPanel(EditToolbarPanel toolbar, boolean doubleBuffered) {
        super(doubleBuffered);
        outer = toolbar;
    }


    @Override
    protected DisplayLayer createPaintSource() {
        return outer.listener;
    }
}
