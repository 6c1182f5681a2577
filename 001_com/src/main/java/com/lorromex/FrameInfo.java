/*
 * Value holder for one decoded frame: its timestamp, its decoded size and an optional output size.
 * A null size makes FileVideoFrameReader end the stream.
 */
package com.lorromex;

import java.awt.Dimension;

public class FrameInfo
{
   long timestampMs;
   Dimension size;
   Dimension outputSize;

   public FrameInfo(long timestampMs, Dimension size)
   {
      this.timestampMs = timestampMs;
      this.size = size;
   }

   public FrameInfo(long timestampMs, Dimension size, Dimension outputSize)
   {
      this.timestampMs = timestampMs;
      this.size = size;
      this.outputSize = outputSize;
   }
}
