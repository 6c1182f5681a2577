/*
 * Bridges PipedVideoStream's frame search to PipedVideoFrameReader's header-line parsing, with one
 * constructor for each input kind.
 */
package com.lorromex;

import com.lorromex.common.TmpDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Lets PipedVideoStream find frame boundaries using the same header-line rules as
 * PipedVideoFrameReader.
 */
class FrameHeaderReader extends PipedVideoStream
{
  final PipedVideoFrameReader owner;

  public FrameHeaderReader(PipedVideoFrameReader owner,  TmpDir tmpDir, String tmpDirWithPath, long startTime)
  {
    super("FileVideoFrameReader-FromFile", tmpDir, tmpDirWithPath, startTime, false);
    this.owner = owner;
  }

  public FrameHeaderReader(PipedVideoFrameReader owner, File orderedFile, long startTime)
  {
    super("FileVideoFrameReader-FromTmpDir", orderedFile, startTime, false);
    this.owner = owner;
  }

  /**
   * Parses a header line at the start of the given bytes and returns its length including the
   * newline, so 'FRAME\n' gives 6, or returns -1 when no complete line is found.
   */
  @Override
  protected int findFrameStart(byte[] BufferedImage) throws IOException
  {
    ByteArrayInputStream stream = new ByteArrayInputStream(BufferedImage);
    String headerLine = owner.readHeaderLine(stream);
    if (headerLine != null) return headerLine.length();
    return -1;
  }

  
}
