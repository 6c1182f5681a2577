/*
 * Callback that receives a result string together with an integer index.
 */
package com.lorromex.editor.gui;

public interface IndexedMessageCallback {

  void accept(int index, String result);
}
