package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The check box of one caption row: each click selects or drops that caption. */
class CaptionToggleAction implements ActionListener {
    final ActionPanelController panel;
    final String captionId;

    CaptionToggleAction(ActionPanelController panel, String captionId) {
        this.panel = panel;
        this.captionId = captionId;
    }

    public void actionPerformed(ActionEvent e) {
        panel.toggleCaptions(captionId);
    }
}
