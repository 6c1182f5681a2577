/*
 * Contract for frame sources used by FileVideoFrameReader: read a FrameInfo, fill the caller's
 * buffer at the offset with that frame, and close when done.
 */
package com.lorromex;

import java.awt.Dimension;
import java.io.IOException;

public abstract interface VideoFrameSource
{
   public abstract FrameInfo readNextInfo()
     throws IOException;

   public abstract boolean readFrame(byte[] buffer, int offset, Dimension size)
     throws IOException;

   public abstract void close();
}
