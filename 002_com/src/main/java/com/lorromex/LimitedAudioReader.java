/*
 * Passes reads through to an audio source until a byte budget worth maxMilliSeconds of audio is
 * used up, then returns -1 as end of stream.
 */
package com.lorromex;

import com.lorromex.common.Log;

import javax.sound.sampled.AudioFormat;

public class LimitedAudioReader
  implements AudioReader
{
  private AudioSource source;
  private int maxBytes;
  private int bytesRead;
  
  public LimitedAudioReader(AudioSource source, long maxMilliSeconds)
  {
    this.source = source;
    // A negative duration gives a budget of 0, so the first read returns -1; an odd product such
    // as 441 is trimmed to 440 to keep the count even.
    this.maxBytes = (maxMilliSeconds < 0L ? 0 : (int)(AudioFormats.getBytesPerMs(source.getFormat()) * maxMilliSeconds));
    if (this.maxBytes % 2 != 0) {
      this.maxBytes -= 1;
    }
  }
  
  public int read(byte[] s)
  {
    if (this.bytesRead == this.maxBytes) {
      return -1;
    }
    int r;
    if (this.bytesRead + s.length <= this.maxBytes)
    {
      r = this.source.read(s);
    }
    else
    {
      // Near the limit, the read goes into a buffer sized to the remaining bytes, so the total
      // never passes maxBytes; the data is then copied to the front of s.
      byte[] limited = new byte[this.maxBytes - this.bytesRead];
      Log.debug("Final audio buffer limited to: " + limited.length);
      r = this.source.read(limited);
      if (r != limited.length) {
        Log.debug(
          "Failed to read expected number of bytes before (" + r + "!=" + limited.length + ")");
      }
      if (r > 0) {
        System.arraycopy(limited, 0, s, 0, r);
      }
    }
    if (r < 0) {
      return r;
    }
    this.bytesRead += r;
    return r;
  }
  
  public AudioFormat getFormat()
  {
    return this.source.getFormat();
  }
  
  public void close()
  {
    this.source.close();
  }
}
