/*
 * Records the capture position on a mouse event over the next item, keeping the first one until
 * setName consumes it, so the time between click and action can be trimmed.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ItemMouseHandler;
import com.lorromex.display.ToolItem;

import java.awt.event.MouseEvent;

class ScriptNextClickHandler implements ItemMouseHandler
{
    final ScriptAudioCapture owner;
    
    ScriptNextClickHandler(ScriptAudioCapture capture)
    {
        owner = capture;
    }
    
    @Override
    public boolean handleMouse(ToolItem item, MouseEvent event)
    {
        if (this.owner.nextClickPosition == -1L) {
            this.owner.nextClickPosition = this.owner.currentPosition;
        }
        
        return true;
    }
}
