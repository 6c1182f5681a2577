/*
 * Callback that takes a success flag and an accompanying message string.
 */
package com.lorromex.editor.gui;

public interface ResultCallback {

  void accept(boolean success, String message);
}
