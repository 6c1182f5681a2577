/*
 * Picks the microphone for script recording. The recording's own label wins, then the microphone
 * last saved in preferences, then the CaptureConfig default. Setting a microphone stores it on the
 * recording and saves it as the new preference.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.StateStore;
import com.lorromex.editor.Editor;

class ScriptMicSetting extends CaptureConfig {
    
    final Edit2ScriptBody body;
    
    ScriptMicSetting(Edit2ScriptBody scriptBody) {
        body = scriptBody;
    }
    
    @Override
    public String getOutputPath()
    {
        String recordingMic = this.body.recording.getLabel();
        if (recordingMic != null)
        {
            return recordingMic;
        }
        
        String micKey = "LastScriptMicUsed";
        StateStore prefs = Editor.getPrefs();
        String lastMic = (String)prefs.get(micKey);
        if (lastMic != null)
        {
            return lastMic;
        }
        
        return super.getOutputPath();
    }
    
    @Override
    public void setOutputPath(String mic)
    {
        // Writing both places lets a new recording with no label start with the last microphone
        // chosen.
        this.body.recording.setLabel(mic);
        
        Editor.getPrefs().put("LastScriptMicUsed", mic).save();
    }
}
