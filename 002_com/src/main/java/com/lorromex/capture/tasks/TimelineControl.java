package com.lorromex.capture.tasks;

/**
 * Playback control that adds toggle, restart, progress and start/end bounds.
 */
public interface TimelineControl extends PlayerControl {
   long togglePlayback();

   long restart();

   void frameTimeFor(long time);

   void onProgress(long current, long total);

   void notifyWaiter();

   long getStart();

   long getEnd();

   void reset();
}
