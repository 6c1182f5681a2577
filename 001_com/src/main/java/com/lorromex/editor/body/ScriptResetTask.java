/*
 * Queued by resetAfterPause; marks the script sections as not playing and switches their listeners
 * off.
 */
package com.lorromex.editor.body;

class ScriptResetTask implements Runnable
{
    final ScriptAudioCapture owner;
    
    ScriptResetTask(ScriptAudioCapture capture)
    {
        owner = capture;
    }
    
    @Override
    public void run()
    {
        this.owner.body.setSectionsPlaying(false);
        this.owner.body.toggleListeners(false);
    }
}
