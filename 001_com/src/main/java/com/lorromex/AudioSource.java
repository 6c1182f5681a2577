package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * Two roles share this name. A capture session source opens the lines, writers and mouse session
 * that a recording feeds; an audio reader gives audio through read until it returns -1. Each
 * implementer takes one role; asking it for the other role's work is refused.
 */
public abstract interface AudioSource extends FrameSourceWithOptions {
  public default AudioBufferListener openLine(AudioFormat audioFormat, boolean enabled) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default AudioBufferListener openDefaultLine(AudioFormat audioFormat) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default MarkPositions getMarkPositions() {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default MouseEventListener openSession() {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default AudioBufferListener createAudioWriter(AudioFormat audioFormat) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default FrameSink createFrameWriter(Dimension frameSize, int bitsPerPixel) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default FrameSink createFrameWriterWithOptions(Dimension frameSize, boolean highQuality, boolean fastMode) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  /** Fills the buffer in getFormat's format; -1 at the end of the audio. */
  public default int read(byte[] buffer) {
    throw new UnsupportedOperationException(getClass().getName() + " is not an audio reader");
  }

  public default AudioFormat getFormat() {
    throw new UnsupportedOperationException(getClass().getName() + " is not an audio reader");
  }

  public default void close() {
    throw new UnsupportedOperationException(getClass().getName() + " is not an audio reader");
  }
}
