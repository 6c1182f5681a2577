/*
 * Turns control names from the recorder's HTML hyperlinks into calls on ScriptRecorder, one method
 * per name; unknown names do nothing. Every control except "label" is logged at debug level.
 */
package com.lorromex.script;

import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;

import java.awt.Rectangle;

class ScriptRecorderControlListener extends ControlListener {
    final ScriptRecorder recorder;

    ScriptRecorderControlListener(ScriptRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onAction(String control, String param) {
        if (!control.equals("label")) {
            Logger.debug((Object) ("==== Script Recorder control: " + control));
        }

        if (control.equals("next")) {
            this.recorder.nextSection();
        } else if (control.equals("prev")) {
            this.recorder.previousSection();
        } else if (control.equals("record")) {
            this.recorder.recordSection();
        } else if (control.equals("play")) {
            this.recorder.playSection();
        } else if (control.equals("pause")) {
            this.recorder.pauseSection();
        } else if (control.equals("redo")) {
            this.recorder.redoSection();
        } else if (control.equals("restart")) {
            this.recorder.restartSection();
        } else if (control.equals("editText")) {
            // The edit dialog is modal, so showDialog blocks until it closes; refreshView then
            // shows the edited text. The dialog is centred on the recorder's current bounds.
            ScriptRecorderEditText editDialog = new ScriptRecorderEditText(this.recorder, this.recorder.m_demoSections, this.recorder.m_currentSection);
            editDialog.showDialog(new Rectangle(this.recorder.getLocation(), this.recorder.getSize()));
            this.recorder.refreshView();
        }
    }
}
