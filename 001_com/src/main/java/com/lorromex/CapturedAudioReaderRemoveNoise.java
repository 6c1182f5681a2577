/*
 * Audio source that reads through a noise removal thread when the current monitor type is the
 * microphone or unknown, and straight from the wrapped source otherwise. With noise removal on,
 * construction starts a NoiseRemovalTask, given this reader and the float samples of inputBytes,
 * and reads come from a buffered pipe. Each read advances the position in milliseconds, and the
 * source cannot seek.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.PcmConverter;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.Supplier;
import com.lorromex.modify.AudioType;
import com.lorromex.pipe.BufferedPipe;
import com.lorromex.pipe.Pipe;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.sound.sampled.AudioFormat;

public class CapturedAudioReaderRemoveNoise implements SeekableAudioSource {

  SeekableAudioSource source;
  long position;

  private BufferedPipe bufferedPipe;
  Pipe pipe;
  private byte[] inputBytes;
  Thread noiseThread;
  private boolean largeBuffer;

  public static TimedValueSource openProvider(TmpDir tmpDir,
                                              String name,
                                              long playSpeed,
                                              Supplier trackAudioSupplier) {
    return new CapturedAudioProvider(tmpDir,
                                     name,
                                     trackAudioSupplier,
                                     playSpeed);
  }

  /**
   * Skips only when a monitor type is known and is not mic; with no current type, noise removal
   * runs.
   */
  static boolean shouldSkipNoiseRemoval() {
    return MonitorAudioReadInThread.getCurrentType() != null &&
           MonitorAudioReadInThread.getCurrentType() != AudioType.mic;
  }

  boolean closed;

  public CapturedAudioReaderRemoveNoise(SeekableAudioSource source,
                                        long position,
                                        byte[] inputBytes) {
    this.source = source;
    this.position = position;
    this.inputBytes = inputBytes;
    // A larger pipe buffer is chosen when monitoring is active.
    this.largeBuffer = MonitorAudioReadInThread.isActive();

    if (shouldSkipNoiseRemoval()) {
      return;
    }
    try {
      startNoiseRemoval();
    }
    catch (Exception e) {
      throw new RuntimeException("Failed to start noise removal thread.",
                                 e);
    }
  }

  @Override
  public boolean isSeekable() {
    return false;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public float getSpeed() {
    return source.getSpeed();
  }

  @Override
  public int read2(byte[] b) {

    try {
      // noiseThread is set only when noise removal started, so it decides between the pipe and the
      // source.
      int n = (noiseThread != null) ? bufferedPipe.read(b) : source.read2(b);
      if (noiseThread != null && n > 0) {
        // A pipe read may return less than asked, so reading continues until b is full or the pipe
        // returns nothing, which is logged and ends the fill. A first read of 0 or less is
        // returned as is.
        while (n < b.length) {
          int d = bufferedPipe.read(b, n, b.length - n);
          if (d > 0) {
            n += d;
          }
          else {
            Logger3.log("Getting less than we want from audio pipe! (a: " +
                        n + " b: " + b.length + ")");
            break;
          }
        }
      }
      // The position moves by the milliseconds of audio returned, worked out from the source's
      // format.
      position += (n / AudioUtils.getBytesPerMillisecond(source.getFormat()));
      return n;
    }
    catch (Exception e) {
      // Interrupts are reported as this class's unchecked InterruptedException so callers can tell
      // them apart from read failures.
      if (e instanceof InterruptedIOException) {
        throw new CapturedAudioReaderRemoveNoise.InterruptedException();
      }
      throw new RuntimeException(
        "Failed to read audio.",
        e);
    }
  }

  @Override
  public AudioFormat getFormat() {
    return source.getFormat();
  }

  @Override
  public void close() {
    // closed is set first, then the pipe is closed and the thread interrupted and joined. The
    // wrapped source is closed afterwards, even if closing the pipe fails with an IOException.
    if (bufferedPipe != null) {
      try {
        Logger3.log(
          "Noise removal reader is finished so closing the input pipe.");
        closed = true;
        bufferedPipe.close();
        noiseThread.interrupt();
        ThreadUtils.joinThreadOptionallyInterrupting(noiseThread, false);
      }
      catch (IOException e) {
        Logger3.error("Failed to close pipe input stream.", e);
      }
    }
    source.close();
  }

  private void startNoiseRemoval() throws IOException {
    float[] samples = PcmConverter.toFloats(inputBytes);
    // 200 KiB normally, 2 MiB when monitoring is active.
    int bufferSize = 200 * 1024;
    if (largeBuffer) {
      bufferSize = 2048 * 1024;
    }
    pipe = new Pipe();

    bufferedPipe = new BufferedPipe(pipe, bufferSize);

    noiseThread = ThreadUtils.startThread("Noise Removal Thread",
                                          new NoiseRemovalTask(this, samples));
  }

    public static class InterruptedException
      extends RuntimeException {
    }
}
