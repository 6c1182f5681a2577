package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.gui.CanvasSizeControl;
import com.lorromex.modify.ModSelections;

/**
 * The canvas size menu: a chosen preset "WxH" becomes the canvas size, shown at once, with its undo point.
 */
class SizeMenuListener extends DefaultMenuBarListener {
    final Edit2ShotBody body;
    final CanvasSizeControl sizeControl;

    SizeMenuListener(Edit2ShotBody body, CanvasSizeControl sizeControl) {
        this.body = body;
        this.sizeControl = sizeControl;
    }

    @Override
    public boolean canSelectItem(MenuBarControl source, String itemName) {
        String[] wh = itemName.split("x");
        if (wh.length != 2)
            return true;
        try {
            java.awt.Dimension size = new java.awt.Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
            sizeControl.setCurrentSize(size);
            if (body.setCanvasSize(size))
                body.selections.addUndoPoint(new ModSelections.UndoPoint("videoresize", body.editStartTime).setExpandedSidePanel(true));
            body.refreshBody();
        } catch (NumberFormatException e) {
            return true;
        }
        return true;
    }
}
