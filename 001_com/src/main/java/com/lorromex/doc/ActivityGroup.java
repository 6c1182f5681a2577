/*
 * Records one activity: the frame that opened it, whether the frame before it was invalid, and
 * KeyPressGroups for its key frames. The key list is created only when the opening frame or a
 * frame added later carries keys; otherwise it stays null.
 */
package com.lorromex.doc;

import com.lorromex.MouseState;
import com.lorromex.TimedValue;

import java.util.ArrayList;
import java.util.List;

class ActivityGroup
{
  TimedValue capturedMouse;
  boolean lastWasOffScreen;
  List keys;

  ActivityGroup(TimedValue pr, boolean wasOutOfBounds)
  {
    capturedMouse = pr;
    lastWasOffScreen = wasOutOfBounds;
    if (((MouseState)pr.getValue()).items != null)
    {
      keys = new ArrayList();
      keys.add(new KeyPressGroup(pr.getTime(), ((MouseState)pr.getValue()).items));
    }
  }

  public void addEvent(TimedValue pr)
  {
    if (keys == null)
      keys = new ArrayList();
    keys.add(new KeyPressGroup(pr.getTime(), ((MouseState)pr.getValue()).items));
  }

  @Override
  public String toString()
  {
    return "Activity{" +
           "capturedMouse=" + capturedMouse +
           ", lastWasOffScreen=" + lastWasOffScreen +
           ", keys=" + (keys != null ? keys.size() : 0) +
           '}';
  }
}
