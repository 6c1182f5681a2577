/*
 * Opens the recorded frames for the section. The time is clamped to the duration held by
 * SectionAudioSource, so a request past the end opens at the last recorded time.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class SectionClipSource implements TimedValueSource {
    final SectionAudioSource audioSource;

    SectionClipSource(SectionAudioSource source) {
        audioSource = source;
    }

    @Override
    public FrameSource2 openAt(long timeMS) {
        long duration = audioSource.sectionStartMS;
        // never open past the recorded duration

        return FrameReaderFactory.openReader(audioSource.owner.owner.recording.getTmpDir(), audioSource.owner.sectionName, Math.min(timeMS, duration));
    }
}
