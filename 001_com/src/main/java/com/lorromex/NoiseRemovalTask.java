package com.lorromex;

import com.lorromex.audio.SpectrumProcessor;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;
import com.lorromex.common.PcmConverter;

import java.io.IOException;

/**
 * Reads the source of a noise removal reader, takes the noise learnt from the noise samples out
 * of it and writes the result into the reader's pipe, which it closes at the end.
 */
class NoiseRemovalTask implements Runnable {
  /** Largest cut, in dB, for a frequency band judged to be noise. */
  static final double SUPPRESSION_DB = -12;
  /** How far, in dB, a band must rise above the noise floor to count as sound. */
  static final double THRESHOLD_DB = 0;
  static final double FREQ_SMOOTHING_HZ = 200;
  static final double ATTACK_DECAY_SECONDS = 0.15;

  final CapturedAudioReaderRemoveNoise owner;
  final float[] noiseSamples;

  NoiseRemovalTask(CapturedAudioReaderRemoveNoise owner, float[] noiseSamples) {
    this.owner = owner;
    this.noiseSamples = noiseSamples;
  }

  public void run() {
    try {
      SpectrumProcessor processor = new SpectrumProcessor(SUPPRESSION_DB, THRESHOLD_DB, FREQ_SMOOTHING_HZ,
          ATTACK_DECAY_SECONDS, owner.source.getFormat().getSampleRate(), noiseSamples, this::write);
      processor.process(this::read);
    } catch (RuntimeException e) {
      if (!owner.closed) {
        Logger3.error("Noise removal failed.", e);
      }
    } finally {
      try {
        owner.pipe.close();
      } catch (IOException e) {
        Logger3.error("Failed to close noise removal pipe.", e);
      }
    }
  }

  /** The next samples of the source; null at its end or once the reader is closed. */
  private Object read() {
    if (owner.closed || Thread.currentThread().isInterrupted()) {
      return null;
    }
    byte[] bytes = new byte[8192];
    int n = owner.source.read2(bytes);
    if (n <= 0) {
      return null;
    }
    return PcmConverter.toFloatsInto(bytes, n, null);
  }

  private void write(Object block) {
    Pair pair = (Pair) block;
    int length = (Integer) pair.getSecond();
    try {
      owner.pipe.write(PcmConverter.toBytes((float[]) pair.getFirst(), length, null));
    } catch (IOException e) {
      throw new RuntimeException("Failed to write noise removed audio.", e);
    }
  }
}
