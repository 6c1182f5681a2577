/*
 * Lays out the recordings page with the library panel's component on top and the content panel
 * filling the rest. The content panel is created only on the first run, which requests a load;
 * later runs reuse it and only schedule a layout check.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.editor.Editor;

import java.awt.BorderLayout;

class LibraryLayoutTask implements Runnable {

    final RecordingsBody body;

    LibraryLayoutTask(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        Editor.getLibraryPanel().setSearchEnabled(true);
        Editor.getLibraryPanel().setBackEnabled(false);
        // A non-null selection listener turns the library's actions off.
        if (body.selectionListener != null) {
            Editor.getLibraryPanel().setActionsEnabled(false);
        }
        boolean reset = body.contentPanel == null;
        if (reset) {
            body.contentPanel = FormUtils.createPanel();
            body.contentPanel.addFocusListener(new LibraryFocusListener(this));
        }
        // The panel is emptied and refilled on every run, so validate and repaint are needed for
        // the new children to be laid out and drawn.
        body.panel.removeAll();
        body.panel.setLayout(new BorderLayout(0, 0));
        body.panel.add(Editor.getLibraryPanel().getComponent(), "North");
        body.panel.add(body.contentPanel, "Center");
        body.panel.validate();
        body.panel.repaint();
        SOMKeyboardFocusManager.registerFocusNames(false, "recordingsContainer");
        body.contentPanel.setName("recordingsContainer");
        if (reset) {
            body.requestLoad(false);
        } else {
            body.scheduleLayoutCheck();
        }
    }
}
