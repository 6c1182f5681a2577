package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import com.lorromex.common.AppletParamNames;

/**
 * The remove-audio option is stored as the removeAudio param, "true" or "false".
 */
class RemoveAudioToggle implements ActionListener {
    final CheckboxInitializer owner;
    final JCheckBox option;

    RemoveAudioToggle(CheckboxInitializer owner, JCheckBox option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.editorWindow.setParam(AppletParamNames.removeAudio, String.valueOf(option.isSelected()));
    }
}
