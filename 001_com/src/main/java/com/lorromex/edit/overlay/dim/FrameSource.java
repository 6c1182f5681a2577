/*
 * Supplies frames near a given time, plus duration, background colour, webcam flag and release.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.Pair;

import java.awt.Color;

public interface FrameSource {
   Pair getFrameBefore(long time);

   Pair getFrameAfter(long time);

   boolean hasWebcam();

   long getDuration();

   Color getBackgroundColor();

   void release();
}
