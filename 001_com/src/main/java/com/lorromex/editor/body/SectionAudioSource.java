/*
 * Video factory used once frames exist for the section. Each openAt updates the shown section,
 * samples SectionClipSource at the overlay frame rate up to the helper's end position, and holds
 * the last frame until that end.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameReader2;
import com.lorromex.FrameSampler;
import com.lorromex.FrameSource2;
import com.lorromex.HoldLastFrameSource;
import com.lorromex.TimedValueSource;

class SectionAudioSource implements TimedValueSource {
    final ScriptedSectionHelper owner;

    SectionAudioSource(ScriptedSectionHelper owner) {
        this.owner = owner;
        // Holds the recorded frame duration, read once here; SectionClipSource clamps its opens to
        // it.
        this.sectionStartMS =
                FrameReader2.getDurationInfo(owner.owner.recording.getTmpDir(), owner.sectionName).durationMS;
    }

    @Override
    public FrameSource2 openAt(long timeMS) {
        owner.updateSectionFor(timeMS);

        FrameSampler reader = new FrameSampler(new SectionClipSource(this), timeMS,
                (int) owner.owner.overlayTimeline.getFrameRate(), owner.getEndPosition());

        return new HoldLastFrameSource(reader, timeMS, owner.getEndPosition());
    }

    long sectionStartMS;

}
