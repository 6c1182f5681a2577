package com.lorromex.display;

/**
 * A listener that ignores all panel events
 */
public class NoOpPanelListener implements DraggableWindowListener {
  /**
   * Every callback is empty, so open, close and resize events are ignored.
   */
  public void onOpen(DraggableWindow ctrl, boolean interim) {
  }

  public void onClose(DraggableWindow ctrl, boolean interim) {
  }

  public void onResize(DraggableWindow ctrl, boolean interim) {
  }
}
