package com.lorromex;

import java.io.InputStream;

/**
 * MediaFileAudioReader calls openStream on every read and treats the results as one continuous stream.
 */
public interface AudioStreamSource {
    InputStream openStream();
    void release();
}
