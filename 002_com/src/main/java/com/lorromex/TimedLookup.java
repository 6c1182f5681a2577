/*
 * Maps a time offset in milliseconds to the value in effect at that time.
 */
package com.lorromex;

public interface TimedLookup {
  Object valueAt(long timeOffsetMS);
}
