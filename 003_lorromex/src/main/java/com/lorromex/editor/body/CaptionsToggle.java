package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import com.lorromex.capture.CaptureApplet;

/**
 * Unticking show-captions clears the captions; ticking puts back the last ones chosen.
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
        if (!checkBox.isSelected())
            applet.setCaptions("setCaptions", "", false);
        else if (owner.uploadBody.statusUrl != null)
            applet.setCaptions("setCaptions", owner.uploadBody.statusUrl, false);
    }
}
