/*
 * Applies a silence edit to one script section, chosen by action name: cut, absorb or speed up. It
 * then refreshes the body and adds an undo point tagged with the time source's version. An action
 * that matches no branch skips the edit but still refreshes and adds the undo point.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;

class ScriptSilenceAction implements ResultCallback {
    final ScriptSection section;
    final Edit2Body body;

    ScriptSilenceAction(Edit2Body body, ScriptSection section) {
        this.body = body;
        this.section = section;
    }

    public void applyScript(String action) {
        String opName = "script_" + action;
        if (action.equals("cutsilence")) {
            com.lorromex.edit.SpeedEditHelper.cutScriptSilence(this.section, this.body.modSelections, opName);
        } else if (action.equals("absorbsilence")) {
            com.lorromex.edit.SpeedEditHelper.absorbScriptSilence(this.section, this.body.modSelections, opName);
        } else if (action.equals("speedupsilence")) {
            com.lorromex.edit.SpeedEditHelper.speedUpScriptSilence(this.section, this.body.modSelections, this.body.overlayTimeline, opName);
        }
        this.body.refreshAfterModify();
        long version = this.body.timeSource.getVersion();
        // Finds the section's position by identity; if the section is absent, index ends equal to
        // the section count.
        int index = 0;
        for (ScriptSection sec : this.body.modSelections.getScriptSections()) {
            if (sec == this.section) {
                break;
            }
            index++;
        }
        // The undo name uses a 1-based index, so the third section with cutsilence gives
        // script.scriptcutsilence.3.
        this.body.modSelections.addUndoPoint(
            new ModSelections.UndoPoint("script.script" + action + "." + (index + 1), this.body.position)
                .setAudioLevelsVersion(version));
    }

    @Override
    public void onResult(Object result) {
        applyScript((String) result);
    }
}
