package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorManager;

/**
 * The show-clicks option goes to the applet and is kept for the next upload.
 */
class MouseClicksToggle implements ActionListener {
    final CheckboxInitializer owner;
    final JCheckBox checkBox;
    final CaptureApplet applet;

    MouseClicksToggle(CheckboxInitializer owner, JCheckBox checkBox, CaptureApplet applet) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.applet = applet;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        applet.setShowClicks(checkBox.isSelected());
        applet.updatePlayback(true);
        EditorManager.getSettings().put(owner.uploadBody.bodyId + ".show_mouse_clicks", Boolean.valueOf(checkBox.isSelected()));
    }
}
