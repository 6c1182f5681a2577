/*
 * Checkbox listener that writes the box's current state to the editor window's removeWebCam
 * parameter as the string true or false each time it fires.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class RemoveWebcamListener implements ActionListener  {
    RemoveWebcamListener(CheckboxInitializer p, JCheckBox defaultOption) {
        this.initializer = p;
        this.option = defaultOption;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    	Log.debug((Object) ("==== Setting remove webcam option: " + this.option.isSelected()));
        // The state is read when the event arrives, so the value sent matches the box after the
        // click.
        this.initializer.editorWindow.setParam(AppletParamNames.removeWebCam, String.valueOf(this.option.isSelected()));
    }

    final CheckboxInitializer initializer;
    final JCheckBox option;
}
