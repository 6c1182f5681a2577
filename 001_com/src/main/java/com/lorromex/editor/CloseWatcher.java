package com.lorromex.editor;

public interface CloseWatcher {
  /**
   * Returns whether or not the application should be allowed to close.
   * <p/>
   * The implementation should return <code>true</code> if CAS is allowed to close and
   * <code>false</code> if not.
   */
  public boolean allowsClose();
}
