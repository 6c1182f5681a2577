package com.lorromex.capture.tasks;

import javax.sound.sampled.AudioFormat;

/**
 * Destination for raw audio bytes in the format given to setFormat.
 */
public interface AudioSink {

    void setFormat(AudioFormat sourceFormat);

    int write(byte[] buffer, int offset, int size);

    void close();
}
