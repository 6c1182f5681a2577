package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;

import javax.sound.sampled.AudioFormat;

/**
 * Hands audio buffers to an AudioFileWriter through a queue that a separate thread drains, so
 * encoding runs off the capture callback.
 */
public class AudioWriter implements AudioBufferListener, BufferConsumer {

    AudioFileWriter encoder;
    AudioWriterThread writerThread;
    BlockingRingBuffer queue = new BlockingRingBuffer(10000);

    public AudioWriter(TmpDir dir, String prefix, AudioFormat fmt) {
        this(dir, prefix, fmt, false);
    }

    /** The recorder's form: the audio of the capture name, in that capture's temp folder. */
    public AudioWriter(String name, AudioFormat fmt) {
        this(TmpDir.forKey(name), name, fmt);
    }

    /** The BufferConsumer names: a buffer is queued, and flush ends the stream. */
    public void write(byte[] buff, int len) {
        onBuffer(buff, len);
    }

    public void flush() {
        onEnd();
    }

    public AudioWriter(TmpDir dir, String prefix, AudioFormat fmt, boolean compress) {
        encoder = new AudioFileWriter(dir, prefix, fmt, compress);

        // The encoder is assigned before the thread starts because the thread reads owner.encoder.
        writerThread = new AudioWriterThread(this);
        writerThread.start();
    }

    /** A writer over a queue and file that the caller fills and closes itself; no thread is started. */
    AudioWriter(BlockingRingBuffer queue, AudioFileWriter encoder) {
        this.queue = queue;
        this.encoder = encoder;
    }

    public void setGain(int minLevel) {
        encoder.setMinLevel(minLevel);
    }

    @Override
    public void onBuffer(byte[] buff, int len) {
        try {
            // The array is queued as is, not copied, so the caller must not overwrite it after
            // this returns.
            queue.put(new AudioChunk(buff, len));
            if (queue.size() >= 9990)
                Logger3.log("WARNING!!! audio buffer maxed out!: " + queue.size());
        } catch (InterruptedException e) {
            throw new RuntimeException("Inturrupted while trying to add audio to buffer.", e);
        }
    }

    @Override
    public void onEnd() {
        try {
            queue.put(null); // just add an endchunk token
            Logger3.log("Added token to finish audio writes.");
        } catch (InterruptedException e) {
            throw new RuntimeException("Inturrupted while add finished token to audio to buffer.", e);
        }
        // Waits for the writer thread, which reaches encoder.onEnd only after taking the null
        // token.
        ThreadUtils.joinNamedThread(writerThread, "Audio writer thread.");
    }
}
