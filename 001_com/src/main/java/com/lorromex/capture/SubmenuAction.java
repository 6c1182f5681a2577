/*
 * On a menu control event, disposes any separate frame made from the container's parent, clears
 * the open-menu state, sets mouse suppression from the annotation setting, and closes the text
 * window later on the event queue.
 */
package com.lorromex.capture;

import com.lorromex.MouseInputTracker;
import com.lorromex.common.PlatformUtils;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

import java.awt.EventQueue;
import java.awt.Frame;

class SubmenuAction implements MenuControlListener {
  final AnnotationPlayImageContainer container;

  SubmenuAction(AnnotationPlayImageContainer container) {this.container=container;
  }

  @Override
  public void onControl(MenuControl menuControl) {
    Frame frame = PlatformUtils.asFrame(container.m_parent);
    if (frame!=container.m_parent) {
      frame.dispose();
    }
    container.m_menuControl = null;
    container.m_menuTypeOpen = null;
    // Ends with capture paused, after a false-then-true toggle.
    container.setCapturePaused(false);
    container.setCapturePaused(true);
    MouseInputTracker.setSuppressed(!container.m_captureMouseWhileAnnotating);
    EventQueue.invokeLater(new TextWindowCloseTask(this));
  }
}
