/*
 * Creates an audio sink for a format, a frame writer for a size, and a segment listener.
 */
package com.lorromex;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

public interface CaptureFactory {

    ByteSink createAudioWriter(AudioFormat format);

    StatusHandler createFrameWriter(Dimension size);

    SegmentListener createSettings();
}
