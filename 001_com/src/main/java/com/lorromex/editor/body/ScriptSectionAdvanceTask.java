/*
 * Stops recording through the recorder controls; queued when next is pressed on the last section
 * or before a section that already has audio.
 */
package com.lorromex.editor.body;

class ScriptSectionAdvanceTask implements Runnable
{
    final ScriptAudioCapture owner;
    
    ScriptSectionAdvanceTask(ScriptAudioCapture capture)
    {
        owner = capture;
    }
    
    @Override
    public void run() {
        this.owner.body.recorderControls.stopRecording();
    }
}
