/*
 * Holds one static Swing UndoManager, created at class load and shared by all callers.
 */
package com.lorromex.edit;

import javax.swing.undo.UndoManager;

public class UndoManagerHolder {
  private static UndoManager undoManager = new UndoManager();

  public static UndoManager getUndoManager() {
    return undoManager;
  }
}
