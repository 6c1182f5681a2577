package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;
import com.lorromex.editor.DialogHost;
import com.lorromex.editor.EditorController;

/**
 * The close link of the caption load box: hides the box, and the dialog it was shown in, of the
 * publish form it belongs to (an ActionPanelController or an ActionPanel).
 */
class CaptionsCloseListener extends AbstractLogListener {
    final ActionPanelController panel;
    final ActionPanel editor;

    CaptionsCloseListener(ActionPanelController panel) {
        this.panel = panel;
        this.editor = null;
    }

    CaptionsCloseListener(ActionPanel editor) {
        this.panel = null;
        this.editor = editor;
    }

    @Override
    protected void onMessage(String message) {
        if (panel != null) {
            panel.captionsLoadPanel.setVisible(false);
            DialogHost.hidePanel();
        } else {
            editor.captionsLoadPanel.setVisible(false);
            EditorController.hideDialog();
        }
    }
}
