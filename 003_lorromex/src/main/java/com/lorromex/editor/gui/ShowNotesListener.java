package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

/** The "Add Notes..." link: on "show" the note entry panel takes the link's place. */
class ShowNotesListener extends AbstractLogListener {
    final ActionPanelController panel;

    ShowNotesListener(ActionPanelController panel) {
        this.panel = panel;
    }

    @Override
    protected void onMessage(String message) {
        if (message.equals("show")) {
            panel.notesEditPanel.setVisible(true);
            panel.addNotesLinkPane.setVisible(false);
            panel.notesArea.requestFocus();
        }
    }
}
