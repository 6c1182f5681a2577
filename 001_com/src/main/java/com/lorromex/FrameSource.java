package com.lorromex;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * Supplies the session listener and the writers that a capture feeds mouse events, audio and
 * frames into.
 */
public interface FrameSource {

  public MouseEventListener openSession();

  public AudioBufferListener createAudioWriter(AudioFormat audioFormat);

  public FrameSink createFrameWriter(Dimension frameSize, int bitsPerPixel);
}
