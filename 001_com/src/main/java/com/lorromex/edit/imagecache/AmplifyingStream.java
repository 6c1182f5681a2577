/*
 * Audio reader that forwards every read to its delegate. Before the first read, it binds an
 * AmplifyLookup to the reading thread so that volume overlays apply to what it reads.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.AudioSource2;
import com.lorromex.FilterAudioReader;
import com.lorromex.modify.ThreadBoundSourceProvider;

class AmplifyingStream extends FilterAudioReader {

    /**
     * Set once the lookup is installed, so later reads skip the install.
     */
    boolean started = false;
    final TimeOffsetReaderFactory owner;

    AmplifyingStream(TimeOffsetReaderFactory timeOffsetReaderFactory, AudioSource2 delegate) {
        super(delegate);
        this.owner = timeOffsetReaderFactory;
    }

    @Override
    public int read2(byte[] storage) {
        // the amplify lookup is installed on the reading thread before the first read
        if (!this.started) {
            ThreadBoundSourceProvider.setCurrentProvider(new AmplifyLookup(this));
            this.started = true;
        }
        return this.source.read2(storage);
    }
}
