/*
 * Reader factory that opens a MouseCapture frame source for the given base file, starting at the
 * given absolute start time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseCapture;
import com.lorromex.ReaderFactory;

class ClipFactory implements ReaderFactory {

    private final AddAudioEditor factory;

    ClipFactory(final AddAudioEditor factory) {
        this.factory = factory;
    }

    @Override
    public FrameSource2 openReader(String baseFile, long absoluteStartM) {
        return new MouseCapture(baseFile, absoluteStartM);
    }

}
