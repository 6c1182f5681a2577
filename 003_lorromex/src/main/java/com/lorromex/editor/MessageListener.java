/*
 * Callback receiving an action name plus any number of detail strings.
 */
package com.lorromex.editor;

public interface MessageListener {
  void onEvent(String action, String... details);
}
