package com.lorromex;


/**
 * Type for listeners told when transcode chunks complete.
 */
public interface  ChunkCompletionListener extends TranscodeListener {

}
