/*
 * Pairs a list of key presses with their recorded time.
 */
package com.lorromex.doc;

import java.util.List;

public class KeyPressGroup
{
  List keyPresses;
  long time;

  public KeyPressGroup(long t, List keys)
  {
    keyPresses = keys;
    time = t;
  }
}
