package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The chooser's reset button: the width slider goes back to the width the drawing had when the
 * dialog opened.
 */
class ThicknessListener implements ActionListener {
    final ModSelectedOverlayImgEditor editor;
    final WidthSliderPanel panel;
    final Overlay.Drawing previousState;

    ThicknessListener(ModSelectedOverlayImgEditor editor, WidthSliderPanel panel, Overlay.Drawing previousState) {
        this.editor = editor;
        this.panel = panel;
        this.previousState = previousState;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setWidth(previousState.thickness);
    }
}
