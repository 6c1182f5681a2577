/*
 * Transcodes one slice of a file's audio into its own AAC part file. The factory builds the queue
 * with the source audio's format. onPart receives a part's file name, start offset and duration,
 * opens the audio at that offset with the duration as a read limit, and pumps buffers into an AAC
 * writer until the source runs dry.
 */
package com.lorromex;

import com.lorromex.cloud.QueueVideoFileParts;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TmpDir;

import java.util.List;
import java.util.SortedSet;

import javax.sound.sampled.AudioFormat;

class AudioPartQueue extends QueueVideoFileParts {
    final AudioFormat format;
    final TmpDir tmpDir;
    final String fileName;
    final AudioPartQueueFactory owner;

    /**
     * The first dir and fileName go to the superclass; the second pair is kept here so onPart can
     * reopen the source audio.
     */
    AudioPartQueue( AudioPartQueueFactory owner, TmpDir dir, String fileName, boolean isVisibleMessage, SortedSet parts, long durationMs, List msgs, AudioFormat audioFormat, TmpDir tmpDir, String fileName1 ) {
        super( dir, fileName, isVisibleMessage, parts, durationMs, msgs );
        this.owner = owner;
        this.format = audioFormat;
        this.tmpDir = tmpDir;
        this.fileName = fileName1;
    }

    @Override
    protected void onPart(String partFileName, long offsetMs, long durationMs) {
        AudioBufferListener aacWriter = new AacAudioWriter( TempPaths.getDir(), partFileName, format, offsetMs);
        try {
            SeekableAudioSource audioSrc = VideoAudioSources.openAudio( tmpDir, fileName, offsetMs );
            AudioSource2 audioSrc2 = new CapturedAudioReaderLimited( audioSrc, durationMs );
            // The buffer below is bytes-per-millisecond times 1000, truncated to int; at 176.4
            // bytes per ms it holds 176400 bytes.
            try {
                // one second of audio per read
                byte[] buf = new byte[ ( int )
                        ( AudioUtils.getBytesPerMillisecond( audioSrc2.getFormat() ) *
                          1000 ) ];
                int read = 0;
                // The loop stops when read2 returns zero or less. Only the first read bytes go to
                // the writer, so a short last buffer adds no padding.
                while ( ( read = audioSrc2.read2( buf ) ) > 0 ) {
                    aacWriter.onBuffer(buf, read);
                }

            }
            finally {
                audioSrc2.close();
            }
        }
        finally {
            // onEnd sits in the outer finally, so the writer is ended even when opening the audio
            // throws.
            aacWriter.onEnd();
        }
    }
}
