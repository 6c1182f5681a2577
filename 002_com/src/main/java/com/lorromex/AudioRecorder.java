/*
 * Queues audio chunks into a 10000-entry ring buffer that a background writer thread drains into
 * an audio file. The constructor starts that thread, write2 enqueues each chunk, and close
 * enqueues the null end marker and joins the thread, so close must come after the last write2.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

public class AudioRecorder implements ByteSink{
    
    BlockingRingBuffer buffer = new BlockingRingBuffer(10000);
    AudioFileWriter writer;
    AudioWriterThread writerThread;
    
    public AudioRecorder(String fileName, AudioFormat format) {
        writer = new AudioFileWriter(fileName, format);
        writerThread = new AudioWriterThread(new AudioWriter(buffer, writer));
        writerThread.start();
    }
    
    public void write2(byte[] buf, int len) {
        try {
            buffer.put(new AudioChunk(buf, len));
            // Logs a warning once the queue holds 9990 or more chunks, ten short of the capacity
            // given to the buffer.
            if (buffer.size() >= 9990) {
                Log.info((Object) ("WARNING!!! audio buffer maxed out!: " + buffer.size()));
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Inturrupted while trying to add audio to buffer.", e);
        }
    }
    
    public void close() {
        try {
            // A null entry tells the writer thread to finish.
            buffer.put(null);
            Log.info((Object) "Added token to finish audio writes.");
        } catch (InterruptedException e) {
            throw new RuntimeException("Inturrupted while add finished token to audio to buffer.", e);
        }    

        ThreadUtils.join(writerThread, "Audio writer thread.");
    }


}
