/*
 * A StreamWriter that also reports a length through getLength().
 */
package com.lorromex.common;

public interface SizedStreamWriter extends StreamWriter
{
  int getLength();
}
