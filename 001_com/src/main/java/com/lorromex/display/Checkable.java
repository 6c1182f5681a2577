/*
 * Reports whether something is currently in a checked state.
 */
package com.lorromex.display;

public interface Checkable {
  boolean isChecked();
}
