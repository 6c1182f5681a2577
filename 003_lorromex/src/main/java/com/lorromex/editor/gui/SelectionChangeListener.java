/*
 * When the selected location changes, looks up its TmpDir, selects it on the frame and updates the
 * confirm button.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.TmpDir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionChangeListener implements ActionListener {
    final MainFrame2 mainFrame;

    SelectionChangeListener(MainFrame2 mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        String newLocation = mainFrame.getSelectedName();
        TmpDir tmpDir = mainFrame.locations.get(newLocation);
        mainFrame.selectLocation(newLocation, tmpDir);
        // Before initialization confirm is always enabled; after it, confirm is enabled only when
        // initialLocation does not equal the looked-up TmpDir.
        mainFrame.confirmButton.setEnabled(
                !mainFrame.initialized || !mainFrame.initialLocation.equals(tmpDir));
    }
}
