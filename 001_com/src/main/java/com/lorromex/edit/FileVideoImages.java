/*
 * Adapts a FileVideoSource to TimedValueSource for its secondary stream: each valueAt call builds
 * a new MediaFileAudioReader for the parent's file at the requested millisecond time, without
 * caching.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.TimedValueSource;

class FileVideoImages implements TimedValueSource {
    final FileVideoSource parent;

    FileVideoImages(FileVideoSource parent) {
        this.parent = parent;
    }

    public AudioSource2 getImageAt(long ms) {
        return new MediaFileAudioReader(parent.file, ms);
    }

    @Override
    public Object valueAt(long frameTime) {
        return getImageAt(frameTime);
    }
}
