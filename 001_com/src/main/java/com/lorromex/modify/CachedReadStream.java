/*
 * Wraps an audio stream so that, during each read, a volume provider is registered together with
 * the playback time that the read starts at. The provider is looked up once, on the first read.
 * Without a provider, reads pass straight through.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.FilterAudioReader;
import com.lorromex.VolumeProvider;
import com.lorromex.common.Pair;

class CachedReadStream extends FilterAudioReader {
    final long startOffset;
    VolumeProvider source2;
    /**
     * Set on the first read, even when the lookup gives null, so the state map is read at most
     * once per stream.
     */
    boolean sourceLoaded = false;
    /**
     * Counts only positive read results, so end-of-stream or error returns never move the position
     * back.
     */
    long bytesRead = 0; // incremental amount read
    final ShiftedVolumeSource owner;
    
    CachedReadStream(ShiftedVolumeSource shiftedSource,
            AudioSource2 source, long offset) {
        super(source);
        owner = shiftedSource;
        startOffset = offset;
    }

    public int read2(byte[] buffer) {
        if (!sourceLoaded) {
            source2 = owner.owner.readStateMap(owner.sourceKey);
            sourceLoaded = true;
        }
        if (source2 == null) {
            return source.read2(buffer);
        }
        
        // register the volume source with the current position while the wrapped stream is read
        Pair volumePair = new Pair(source2, startOffset + (long)(bytesRead / AudioUtils.getBytesPerMillisecond(getFormat())));
        
        // The pair stays registered only while the wrapped read runs and is removed right after
        // it.
        AudioSelectionBase.addPair(volumePair);
        int coreBaseBytesRead = source.read2(buffer);
        AudioSelectionBase.removePair(volumePair);
        if (coreBaseBytesRead > 0) {
            bytesRead += coreBaseBytesRead;
        }
        return coreBaseBytesRead;
    }
}
