package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the side bar colour swatch selects the custom colour and opens the colour dialog. */
class SideBarColorMouseListener extends MouseAdapter {
    final ActionPanel panel;

    SideBarColorMouseListener(ActionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.customColorRadio.setSelected(true);
        panel.chooseSideBarColor();
    }
}
