package com.lorromex;

import com.lorromex.common.ResultCallback;

/**
 * Type for listeners told when transcode chunks complete.
 */
public interface  ChunkCompletionListener extends ResultCallback {

}
