/*
 * Supplies silent audio for an inserted part when it is used as the fallback. It builds a silent
 * reader in the part's last format and wraps it in a silence-filling reader given the part's
 * startTime. The len argument plays no part.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.SilentAudioReader;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;

class FallbackPartFactory implements TimedValueSource
{
    final InsertMoreSelection part;

    FallbackPartFactory(InsertMoreSelection part)
    {
        this.part = part;
    }

    public AudioSource2 createStream(long len)
    {
        return new SilenceFillAudioReader(new SilentAudioReader(part.lastFormat), part.startTime);
    }

    @Override
    public Object valueAt(long len)
    {
        return createStream(len);
    }
}
