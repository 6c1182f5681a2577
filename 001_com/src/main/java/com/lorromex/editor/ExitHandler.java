package com.lorromex.editor;

public interface ExitHandler {
  /**
   * Called to terminate the JVM.
   */
  public void exit();
}
