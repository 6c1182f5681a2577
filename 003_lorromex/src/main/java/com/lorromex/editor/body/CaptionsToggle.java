package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import com.lorromex.capture.CaptureApplet;

/**
 * The show-captions option goes to the applet on each click.
 */
class CaptionsToggle implements ActionListener {
    final CheckboxInitializer owner;
    final JCheckBox checkBox;
    final CaptureApplet applet;

    CaptionsToggle(CheckboxInitializer owner, JCheckBox checkBox, CaptureApplet applet) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.applet = applet;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        applet.setCaptions(checkBox.isSelected());
        applet.setDirty(true);
    }
}
