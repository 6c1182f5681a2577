package com.lorromex;

public interface EventHandler {
  /**
   * Called with the event data carried by the JsBridge.
   */
  public void handleEvent(com.lorromex.common.JsBridge eventData);
}
