package com.lorromex;

/**
 * Unchecked signal that an audio read was interrupted; it carries no message or cause.
 */
public class CapturedAudioReaderRemoveNoise$InterruptedException
  extends RuntimeException {
}
