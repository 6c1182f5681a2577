/*
 * Declares a path-history type that can also report whether it may be closed.
 */
package com.lorromex.editor;

public interface ClosableEditorTask extends PathHistory {
  public boolean isClosable();
}
