/*
 * A static registry of key listeners, plus a one-time hook that pushes EventQueueHook onto the
 * system event queue.
 */
package com.lorromex.common;

import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalKeyListeners {
  /**
   * CopyOnWriteArrayList lets the list be iterated while listeners are added or removed.
   */
  static List keyListeners = new CopyOnWriteArrayList();

  private static boolean hookInstalled = false;

  public static void installEventQueueHook() {
    // The flag makes repeated calls push only one hook.
    if (hookInstalled) {
      return;
    }
    hookInstalled = true;
    Toolkit.getDefaultToolkit()
      .getSystemEventQueue()
      .push(new EventQueueHook());
  }

  static KeyListener defaultKeyListener = new NoOpKeyListener();

  public static void addKeyListener(KeyListener keyListener) {
    if (keyListener == null) {
      return;
    }
    keyListeners.add(keyListener);
  }

  public static void removeKeyListener(KeyListener keyListener) {
    if (keyListener == null) {
      return;
    }
    keyListeners.remove(keyListener);
  }

  /**
   * Swaps in an empty list and returns the old one. With addKeyListeners, this lets a caller
   * detach every listener and later restore them.
   */
  public static List drainKeyListeners() {
    List keyListeners1 = keyListeners;
    keyListeners = new CopyOnWriteArrayList();

    return keyListeners1;
  }

  public static void addKeyListeners(List keyListeners) {
    GlobalKeyListeners.keyListeners.addAll(keyListeners);
  }
}
