package com.lorromex;

public interface EventHandler extends AppletContextAware {
  /** The loader's bridge, handed on as the JsBridge that handleEvent takes. */
  default void setJsCallBack(com.lorromex.common.AppletContextAdapter callBack) {
    handleEvent(new com.lorromex.common.JsBridge(callBack::call));
  }

  /**
   * Called with the event data carried by the JsBridge.
   */
  public void handleEvent(com.lorromex.common.JsBridge eventData);
}
