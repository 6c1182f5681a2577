package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads frames stored as a newline-ended header line followed by planar YUV data. Timestamps are
 * counted from the start time at the frame rate, not read from the stream.
 */
public class PipedVideoFrameReader implements VideoFrameSource
{
  private PipedVideoStream reader;

  private long             timestamp = 0;

  private Dimension frameSize;

  
  public PipedVideoFrameReader(TmpDir tmpDir, String file, long start)
  {
    reader = new FrameHeaderReader(this, tmpDir, file, start);
    timestamp = start;
  }

  public PipedVideoFrameReader(File file, long start)
  {
    reader = new FrameHeaderReader(this, file, start);
    timestamp = start;
  }

  @Override
  public FrameInfo readNextInfo() throws IOException
  {
    String headerLine = readHeaderLine(reader.getBufferedPipe());

    if (headerLine == null)
    {
      return null;
    }

    // A header with no size it can parse keeps the previous frameSize.
    Dimension d = reader.parseSize(headerLine);
    // The stream's header, which holds the size, comes before frame 0's own line ("FRAME").
    if (d != null && readHeaderLine(reader.getBufferedPipe()) == null)
    {
      return null;
    }

    if (d != null)
    {
      if (frameSize == null || !this.frameSize.equals(d))
      {
        // Video has resized on us and we need to pad all objects that read from
        // us.

        frameSize = d;
      }
    }

    FrameInfo info = new FrameInfo(timestamp, frameSize);
    // The step is an integer, so it truncates. If frameRate were 15, each step is 66 ms and 15
    // frames span 990 ms.
    timestamp += (1000 / AppConstants.frameRate);
    return info;
  }

 
  
  
  @Override
  public boolean readFrame(byte[] yuvData, int offset, Dimension originalSize) throws IOException
  {
    int readSize = 0;
    int readSizeTmp = 0;
    
    
    int remainingSize = yuvData.length - offset;

    
    if (this.frameSize.equals(originalSize))
    {
      // The sizes match, so bytes are copied straight in until the buffer is full or the stream
      // ends.
      while (readSize < remainingSize && (readSizeTmp = reader.getBufferedPipe().read(yuvData, offset + readSize, remainingSize - readSize)) > 0) {readSize += readSizeTmp;}
    }
    else
    {

      // The sizes differ, so planes are read row by row: Y, then U and V at half size. For
      // 640x480, U starts at offset+307200 and V at offset+384000.
      readSizeTmp = readPlane(yuvData, offset, originalSize.height, originalSize.width, frameSize.width, originalSize);
      if (readSizeTmp != -1) readSize += readSizeTmp;

      readSizeTmp = readPlane(yuvData, offset+originalSize.width*originalSize.height, originalSize.height / 2,
          originalSize.width / 2, ((frameSize.width + 1) / 2), originalSize);
      if (readSizeTmp != -1) readSize += readSizeTmp;

      readSizeTmp = readPlane(yuvData, offset+originalSize.width*originalSize.height + (originalSize.width / 2) * (originalSize.height
          / 2), originalSize.height / 2, originalSize.width / 2, ((frameSize.width + 1) / 2),
          originalSize);
      if (readSizeTmp != -1) readSize += readSizeTmp;

    }

    // This is true only when every byte from offset to the end was filled. A plane that came up
    // short adds nothing.
    return (readSize == (yuvData.length - offset));
  }

  @Override
  public void close()
  {
   if (reader != null) reader.stop();
   reader = null;
  }

  
  private int  readPlane(byte[] yuvData, int offset, int realHeight, int realWidth, int frameWidth,
      Dimension originalSize) throws IOException
  {
    int lenRead = 0;

    int lines = 0;

    // This holds one surplus source row, which is read and discarded after the last row when the
    // heights differ.
    byte finishBuf[] = new byte[frameWidth];

    int readSize = 0;
    int readSizeTmp = 0;
    
    while (lenRead != -1 && lines < realHeight)
    {

      // Rows are packed at realWidth stride in the target.
      lenRead = readFully(yuvData, offset + (lines * realWidth), realWidth);

      if (lenRead != -1)
      {
        lines++;
        readSize += realWidth;

        // If we are just a line off
        // throw that char away

        if (frameSize.width != originalSize.width)
          lenRead = reader.getBufferedPipe().read();

        // Then we need to fill in the rest of the image rows
        if (lines == realHeight && frameSize.height != originalSize.height)
          lenRead = readFully(finishBuf, 0, finishBuf.length);
        
      }

    }

    // We might not have been a fully asnwered request
    readSizeTmp = readSize == (realHeight * realWidth) ? readSize : -1;
    
    return readSizeTmp;
  }

  
  
  
  private int readFully(byte buf[], int offset, int len) throws IOException
  {
    int lenRead = 0;
    int readSize = 0;

    while (lenRead < len && (readSize = reader.getBufferedPipe().read(buf, offset + lenRead, len - lenRead)) > 0)
    {
      lenRead += readSize;
    }
    // It returns -1 on a short read so that a partial row is never counted as a full one.
    return lenRead == len ? lenRead : -1;
  }
  
  
  
  /**
   * Reads a header line up to and including its newline, or returns null
   * when the stream ends, a zero byte is read or the line is too long.
   */
  final String readHeaderLine(InputStream stream) throws IOException
  {
    byte[] lineBuf = new byte[1000];
    int b = 0;
    int index = 0;
    while ((b = stream.read()) > 0 && index < lineBuf.length)
    {
      lineBuf[index++] = (byte)b;
      // The line keeps its newline, and FrameHeaderReader uses the string's length as the header
      // size.
      if (b == 0x0A) return new String(lineBuf, 0 , index);
    }
 
    
    return null;
  }
}
