/*
 * On each key release, enables the save button only when the typed name differs from the name of
 * the location at the typed base path.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.TmpDir;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Map;

class LocationKeyListener extends KeyAdapter {
    final MainFrame2 mainFrame;

    LocationKeyListener(MainFrame2 mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        for (Map.Entry<String, TmpDir> entry : mainFrame.locations.entrySet()) {
            // The expected path is the base path plus the separator and "LorroMexLocation", e.g.
            // "/data/LorroMexLocation" on Unix; if no location matches, the button keeps its
            // state.
            if (entry.getValue().getDirectory().getPath().equals(
                    mainFrame.basePathField.getText() + File.separator + "LorroMexLocation")) {
                mainFrame.saveButton.setEnabled(!mainFrame.nameField.getText().equals(entry.getKey()));
                break;
            }
        }
    }
}
