/*
 * Wraps an audio source so that exactly a fixed duration's worth of bytes is delivered. Reads are
 * capped at the remaining count, and once the source ends the rest is filled with silence.
 */
package com.lorromex;

import com.lorromex.common.Log;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

public class FixedLengthAudioReader implements AudioSource {
  private AudioSource source;
  private int remainingBytes;
  private boolean exhausted;
  
  public FixedLengthAudioReader(AudioSource source, long numMillis) {
    this.source = source;
    // The duration becomes bytes through the format's bytes per millisecond: at 4 bytes per ms,
    // 250 ms gives 1000 bytes, and a negative result clamps to 0.
    remainingBytes = Math.max(0, (int) (AudioFormats.getBytesPerMs(source.getFormat()) * numMillis));
    // Ensure that we don't ask for an odd number of bytes from the source:
    if (remainingBytes%2!=0) {
      remainingBytes--;
      Log.info("Making bytes divisible by 2");
    }
    Log.info("Audio reader with max: " + numMillis + " (bytes: " + remainingBytes + ")");
  }
  
  @Override
  public int read(byte[] buffer) {
    if (remainingBytes==0)
      return -1;
    byte[] tempBuffer = buffer;
    // A smaller scratch buffer keeps the source from reading past the limit.
    if (tempBuffer.length>remainingBytes) {
      tempBuffer = new byte[remainingBytes];
    }
    int read = -1;
    if (!exhausted) 
      read = source.read(tempBuffer);
    
    if (read!=-1) {
      if (tempBuffer!=buffer) {
        System.arraycopy(tempBuffer, 0, buffer, 0, read);
      }
    }
    // Once the source has ended, the buffer is zeroed and counted as read, up to the bytes still
    // owed.
    if (read==-1) {
      exhausted = true;
      // We have to send silence
      Arrays.fill(buffer, (byte)0);
      read = buffer.length<remainingBytes ? buffer.length : remainingBytes;
    }
    remainingBytes -= read;
    return read;
  }
  
  @Override
  public AudioFormat getFormat() {
    return source.getFormat();
  }

  @Override
  public void close() {
    source.close();
  }
}
