/*
 * Implements ValueSink with methods that ignore every value they receive.
 */
package com.lorromex.common;

public class NoOpListener implements ValueSink
{
  public void onLongValue(long value)
  {
  }
  public void onBooleanValue(boolean value)
  {
  }
}
