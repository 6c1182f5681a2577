/*
 * Supplies a single time value as a long.
 */
package com.lorromex.edit;

public interface TimeSource {
  long getTime();
}
