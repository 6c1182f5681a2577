package com.lorromex;

import java.io.InputStream;

/**
 * FileAudioReader2 calls openStream on every read and treats the results as one continuous stream.
 */
public interface AudioSource3 {
    InputStream openStream();
    void release();
}
