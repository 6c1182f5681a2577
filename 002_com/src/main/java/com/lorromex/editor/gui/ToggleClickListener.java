/*
 * Mouse listener for the custom colour option: a press and release on the component selects the
 * custom radio, and once it is selected a further click opens the colour chooser.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.HtmlLinkBase;

import java.awt.event.MouseEvent;

class ToggleClickListener extends HtmlLinkBase {

    private final EditorOptionsPanel panel;
    private boolean pressed = false;

    ToggleClickListener(final EditorOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressed = true;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A release counts only after a press seen by this listener.
        if (pressed) {
            if (panel.customRadio.isSelected()) {
                panel.showColorChooser();
            } else {
                panel.customRadio.setSelected(true);
            }
        }

        pressed = false;
    }

}
