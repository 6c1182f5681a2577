/*
 * Groups one captured mouse event with the key presses recorded during it; each key press becomes
 * a KeyPressGroup holding the frame's time and its event details.
 */
package com.lorromex.doc;

import com.lorromex.CapturedMouseEvent;
import com.lorromex.MediaFrame;

import java.util.ArrayList;
import java.util.List;

/** Some 'activity' during the capture of the document **/
class Activity {
  MediaFrame mouseEvent;
  boolean lastWasOffScreen;
  List keys;

  Activity(MediaFrame firstEvent, boolean lastOffScreen) {
    mouseEvent = firstEvent;
    lastWasOffScreen = lastOffScreen;

    // The list is created only when the first event carries details, so keys stays null until then
    // or until addEvent runs.
    if (((CapturedMouseEvent) firstEvent.getImage()).details != null) {
      keys = new ArrayList();
      keys.add(new KeyPressGroup(firstEvent.getTime(), ((CapturedMouseEvent) firstEvent.getImage()).details));
    }
  }

  public void addEvent(MediaFrame element) {
    if (keys == null) {
      keys = new ArrayList();
    }

    // Every added frame's image must be a CapturedMouseEvent; any other type makes the cast throw
    // ClassCastException.
    keys.add(new KeyPressGroup(element.getTime(), ((CapturedMouseEvent) element.getImage()).details));
  }

  @Override
  public String toString() {
    return "Activity{" +
        "capturedMouse=" + mouseEvent +
        ", lastWasOffScreen=" + lastWasOffScreen +
        ", keys=" + (keys != null ? keys.size() : 0) +
        '}';
  }
}
