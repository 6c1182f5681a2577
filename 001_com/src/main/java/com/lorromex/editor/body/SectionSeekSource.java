/*
 * Video factory used before frames exist. It updates the shown section, then opens the edit
 * session's video at the time plus the clock start: 2000 with a start of 30000 opens at 32000.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class SectionSeekSource implements TimedValueSource {
    final ScriptedSectionHelper owner;

    SectionSeekSource(ScriptedSectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public FrameSource2 openAt(long timeMS) {
        owner.updateSectionFor(timeMS);
        return (FrameSource2) owner.owner.editSession.getVideoProvider().openAt(timeMS + owner.clock.getStart());
    }
}
