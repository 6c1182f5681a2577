/*
 * Marks the script body busy while the frame display is in the capture state, and not busy for any
 * other state it reports.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastStateSource;

class ScriptStateListener implements ScreencastStateSource<ScreencastFrameDisplay.State>
{
    final Edit2ScriptBody body;
    
    ScriptStateListener(Edit2ScriptBody scriptBody)
    {
        body = scriptBody;
    }
    
    @Override
    public void onStateChanged(ScreencastFrameDisplay.State state) {
        this.body.setBusy(state == ScreencastFrameDisplay.State.capture);
    }
    
}
