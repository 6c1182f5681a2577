package com.lorromex;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

/**
 * Supplies the session listener and the writers that a capture feeds mouse events, audio and
 * frames into. A source of recorded media instead opens its media at a time; it gives that under
 * one of the names open, createStream, createSource, startAt, frameAt, loadWithCaptions,
 * createFrameSource, getFrame or openAudio, and each of them passes on to the next (openAudio to
 * open), so an implementer must give at least one.
 */
public interface FrameSource {

  public default MouseEventListener openSession() {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default AudioBufferListener createAudioWriter(AudioFormat audioFormat) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default FrameSink createFrameWriter(Dimension frameSize, int bitsPerPixel) {
    throw new UnsupportedOperationException(getClass().getName() + " is not a capture session source");
  }

  public default Object open(long time) {
    return createStream(time);
  }

  public default Object createStream(long time) {
    return createSource(time);
  }

  public default Object createSource(long time) {
    return startAt(time);
  }

  public default Object startAt(long time) {
    return frameAt(time);
  }

  public default Object frameAt(long time) {
    return loadWithCaptions(time);
  }

  public default Object loadWithCaptions(long time) {
    return createFrameSource(time);
  }

  public default Object createFrameSource(long time) {
    return getFrame(time);
  }

  public default Object getFrame(long time) {
    return openAudio(time);
  }

  public default Object openAudio(long time) {
    return open(time);
  }
}
