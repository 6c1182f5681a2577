/*
 * Moves capture to the next section after a stop. It commits the active section first, because
 * commitSection works on the current active section. It then makes the given section active,
 * selects its panel and marks capture active.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;
import com.lorromex.modify.ScriptSection;

class ScriptSectionSwitchTask implements Runnable
{
    final ScriptSection section;
    final ScriptAudioCapture owner;
    
    ScriptSectionSwitchTask(ScriptAudioCapture capture, ScriptSection nextSection)
    {
        owner = capture;
        section = nextSection;
    }
    
    @Override
    public void run() {
        owner.commitSection();
        
        owner.body.activeSection = section;
        ((ScriptSectionPanel)owner.body.sectionViews.get(owner.body.activeSection)).setSelected(true);
        
        owner.isActive = true;
    }
}
