/*
 * Mixes two audio sources of the same 16-bit format into one stream by averaging them sample by
 * sample. read fills the caller's buffer from the first source, reads a block of the same length
 * from the second, and replaces each sample with the mean of the pair. getFormat comes from the
 * first source, and close closes both.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

public class AudioMixer
  implements AudioSource
{
  AudioSource first;
  AudioSource second;
  boolean bigEndian;
  
  public AudioMixer(AudioFiles first, AudioFiles second)
  {
    if (!first.getFormat().matches(second.getFormat())) {
      throw new IllegalStateException(
        "Can't mix down audio readers with different formats: first=" + 
        first.getFormat() + " second=" + second.getFormat());
    }
    // Rounds bits up to whole bytes: 16 bits give (16 + 7) / 8 = 2, while 8 or 24 bits give 1 or 3
    // and are rejected.
    int bytesPerSample = (first.getFormat().getSampleSizeInBits() + 7) / 8;
    if (bytesPerSample != 2) {
      throw new IllegalStateException("We only know how to mix sample size of 2 (16bit)");
    }
    this.first = first;
    this.second = second;
    
    this.bigEndian = first.getFormat().isBigEndian();
  }
  
  public int read(byte[] s)
  {
    int length = this.first.read(s);
    if (length == -1) {
      return -1;
    }
    byte[] mixInBytes = new byte[length];
    int mixInLength = this.second.read(mixInBytes);
    // Only bytes the second source actually delivered are mixed; if it returns fewer bytes or -1,
    // the rest of s keeps the first source's data, and the i + 1 bound skips an odd trailing byte.
    if (mixInLength > 0) {
      for (int i = 0; i + 1 < mixInLength; i += 2)
      {
        int dest = getSample(s, i);
        int mixin = getSample(mixInBytes, i);
        setSample(s, i, (dest + mixin) / 2);
      }
    }
    return length;
  }
  
  private int getSample(byte[] buffer, int pos)
  {
    if (this.bigEndian)
    {
      // The short cast sign-extends the high byte and the 0xFF mask keeps the low byte unsigned,
      // so big-endian bytes 0xFF, 0x38 give -200.
      int value = (short)(buffer[pos] << 8 | buffer[(pos + 1)] & 0xFF);
      return value;
    }
    int value = (short)(buffer[(pos + 1)] << 8 | buffer[pos] & 0xFF);
    return value;
  }
  
  private void setSample(byte[] buffer, int pos, int value)
  {
    if (this.bigEndian)
    {
      buffer[(pos + 1)] = ((byte)(value & 0xFF));
      buffer[pos] = ((byte)(value >> 8 & 0xFF));
    }
    else
    {
      buffer[pos] = ((byte)(value & 0xFF));
      buffer[(pos + 1)] = ((byte)(value >> 8 & 0xFF));
    }
  }
  
  public AudioFormat getFormat()
  {
    return this.first.getFormat();
  }
  
  public void close()
  {
    this.first.close();
    this.second.close();
  }
}
