package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.captions.ChunkSource;
import com.lorromex.common.TimeSpan;
import javax.sound.sampled.AudioFormat;

/**
 * The edited audio of one caption section, read in chunks for speech to text.
 */
class AutoCaptionAudioSource implements ChunkSource {
    final Edit2CaptionsBody body;
    final TimeSpan span;

    AutoCaptionAudioSource(Edit2CaptionsBody body, TimeSpan span) {
        this.body = body;
        this.span = span;
    }

    private AudioSource2 audio;
    private int remaining = -1;

    private AudioSource2 audio() {
        if (audio == null)
            audio = (AudioSource2) body.editSession.getCursorProvider().openAt(span.getStart());
        return audio;
    }

    /**
     * The section's length in bytes of audio (a span's getEnd() is its length).
     */
    @Override
    public int getLength() {
        AudioFormat format = audio().getFormat();
        long ms = span.getEnd();
        return (int) (format.getFrameRate() * format.getFrameSize() * ms / 1000L);
    }

    /**
     * The next chunk of at most max bytes; null once the section is read.
     */
    @Override
    public byte[] readChunk(int max) {
        if (remaining < 0)
            remaining = getLength();
        if (remaining <= 0) {
            audio().close();
            return null;
        }
        byte[] buf = new byte[Math.min(max, remaining)];
        int read = audio().read2(buf);
        if (read <= 0) {
            remaining = 0;
            audio().close();
            return null;
        }
        remaining -= read;
        if (read == buf.length)
            return buf;
        byte[] part = new byte[read];
        System.arraycopy(buf, 0, part, 0, read);
        return part;
    }
}
