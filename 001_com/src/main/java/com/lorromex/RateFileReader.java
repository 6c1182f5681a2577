/*
 * Answers per-second count queries from an array of stored counts, and cuts a recording's rate
 * file down to a number of seconds.
 */
package com.lorromex;

import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Per-second counts, one unsigned byte each.
 */
public class RateFileReader implements FrameRateSource {
  byte[] rates;
  @Override
  public int countUpTo(int second) {
    // Returns the count stored for that single second, read as 0 to 255, or -1 when there is no
    // data or the second is past the end.
    if (this.rates==null) return -1;
    if (second>=this.rates.length) return -1;
    return this.rates[second] & 0xff;
  }
  @Override
  public int count() {
    if (this.rates==null)
      return 0;
    int frames = 0;
    for (byte count : rates)
      frames = Math.max(count & 0xff,frames);
    return frames;
  }

  public static void truncateRates(TmpDir tmpDir,String fileId,String type,int seconds) throws IOException {
    File file=tmpDir.getRawFile(fileId,type); if (!file.exists()) return;
    //append mode keeps the existing content until it is truncated
    FileOutputStream out = new FileOutputStream(file,true);
    try {
      // With one byte per second, truncating to 12 bytes keeps seconds 0 to 11.
      out.getChannel().truncate(seconds);
    }
    finally {out.close();}
  }
}
