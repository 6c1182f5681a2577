/*
 * Produces audio for a duplicate edit: each seek builds a spliced reader over the underlying
 * source, lasting the edited duration computed from the duplicate info, with the inserted segment
 * supplied through a DuplicateSegmentSource built on this object.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SplicedAudioReader;
import com.lorromex.TimedValueSource;

class DuplicateAudioSource implements TimedValueSource {
    final TimedValueSource source;
    final ModSelectedDuplicate.DupInfo info;
    final ModSelectedDuplicate owner;

    DuplicateAudioSource(ModSelectedDuplicate reader, TimedValueSource seekedMedia, ModSelectedDuplicate.DupInfo info) {
        owner = reader;
        this.source = seekedMedia;
        this.info = info;
    }

    public AudioSource2 openDuplicateAudio(long seekMS) {
        return new SplicedAudioReader(source, ModSelectedDuplicate.getEditedDuration(info), seekMS, new DuplicateSegmentSource(this));
    }

    @Override
    public Object valueAt(long seekMS) {
        return openDuplicateAudio(seekMS);
    }
}
