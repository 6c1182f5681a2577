package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import com.lorromex.common.AppletParamNames;

/**
 * The remove-webcam option is stored as the removeWebCam param, "true" or "false".
 */
class RemoveWebcamToggle implements ActionListener {
    final CheckboxInitializer owner;
    final JCheckBox option;

    RemoveWebcamToggle(CheckboxInitializer owner, JCheckBox option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.editorWindow.setParam(AppletParamNames.removeWebCam, String.valueOf(option.isSelected()));
    }
}
