/*
 * Supplies an action with a title; getText returns the title unless an implementer overrides it.
 */
package com.lorromex.display;

public interface ActionProvider {
  String getTitle();
  
  Runnable getAction();

  default String getText() { return getTitle(); }
}
