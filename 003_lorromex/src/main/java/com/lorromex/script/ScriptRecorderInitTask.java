/*
 * Looks up "checkMicButton" and "micName" in the map from HtmlPanes.getComponents. It stores the
 * combo box on the recorder for onOkClicked and wires the button to a MicCheckListener. If either
 * is missing, it only logs a warning.
 */
package com.lorromex.script;

import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;

class ScriptRecorderInitTask implements Runnable {
    final ScriptRecorder recorder;

    ScriptRecorderInitTask(ScriptRecorder recorder) {
        this.recorder = recorder;
    }

    public void run() {
        Map components = HtmlPanes.getComponents();
        JButton checkMicButton = (JButton)components.get("checkMicButton");
        this.recorder.m_micSelect = (JComboBox)components.get("micName");
        if (checkMicButton != null && this.recorder.m_micSelect != null) {
            checkMicButton.addActionListener(new MicCheckListener(this));
        } else {
            Logger.warn("Failed to find checkMicButton and micName components in HTML!!!!");
        }
    }
}
