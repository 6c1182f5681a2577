/*
 * Reader type for audio files. process reads the file's duration and format, calls
 * addCapturedFiles with the transcode message list, and hands all of it to a new AudioPartQueue.
 */
package com.lorromex;

import com.lorromex.cloud.WatchReaderType;
import com.lorromex.common.TmpDir;

import java.util.List;
import java.util.SortedSet;

import javax.sound.sampled.AudioFormat;

final class AudioPartQueueFactory implements WatchReaderType {
    /** 
     * Queues the audio parts of the given file, using its duration and format.
     */
    @Override
    public void process(TmpDir dir, String fileName, SortedSet parts, List transcodeMessages) {
        long duration = ResampleAudioReader.getDuration( dir, fileName);
        AudioFormat format = ResampleAudioReader.getAudioFormat( dir, fileName);
        ResampleAudioReader.addCapturedFiles( dir, fileName, transcodeMessages);
        
        // The queue is not stored. dir and fileName are passed twice to fill both its superclass
        // fields and the fields onPart reads.
        new AudioPartQueue( this, dir, fileName, true, parts, duration, transcodeMessages, format, dir, fileName );
    }
}
