package com.lorromex.editor.gui;

import com.lorromex.common.CaptureTmpDir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CaptionSelectListener implements ActionListener {
    final LocationDetailsForm owner;

    CaptionSelectListener(LocationDetailsForm owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {

        // Shows the location stored under the selected key, along with that key. The stored value
        // must be a CaptureTmpDir.
        String key      = owner.getSelectedKey();
        CaptureTmpDir fi   = (CaptureTmpDir) owner.locations.get(key);

        owner.showLocation(key,fi);
    }
}
