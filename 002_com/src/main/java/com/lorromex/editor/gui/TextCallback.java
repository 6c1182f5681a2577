/*
 * Callback that receives a single result string.
 */
package com.lorromex.editor.gui;

public interface TextCallback {

  void accept(String result);
}
