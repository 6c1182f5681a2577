/*
 * Supplies audio for an inserted part that has a range. It reads the part's audio source at len
 * shifted by the range start and limits it to the range end minus len.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class WebcamPartFactory implements TimedValueSource
{
    final InsertMoreSelection part;

    WebcamPartFactory(InsertMoreSelection part)
    {
        this.part = part;
    }

    public AudioSource2 createStream(long len)
    {
        // With a range start of 2000, a range end of 5000 and len 1000, the source is read at 3000
        // and limited to 4000.
        AudioSource2 src = (AudioSource2) part.getFormat().valueAt(len + part.insertMore.range.getStart());
        // limited to what is left of the range after len
        return new CapturedAudioReaderLimited(src, part.insertMore.range.getEnd() - len);
    }

    @Override
    public Object valueAt(long len)
    {
        return createStream(len);
    }
}
