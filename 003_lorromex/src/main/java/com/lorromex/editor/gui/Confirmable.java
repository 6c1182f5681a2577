/*
 * A contract for objects that report whether their current state is valid.
 */
package com.lorromex.editor.gui;

public interface Confirmable {
  public boolean isValid();
}
