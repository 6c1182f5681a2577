package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply: the video is resized to the size in the fields.
 */
class ResizeApplyListener implements ActionListener {
    final EditBody body;

    ResizeApplyListener(EditBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String width = body.toolbar.getWidthField().getText().trim();
        String height = body.toolbar.getHeightField().getText().trim();
        body.startEdit(EditBody.ToolType.zoom.name(), width + "," + height);
    }
}
