/*
 * A single-method callback that receives one string value.
 */
package com.lorromex.editor.gui;

public interface StringCallback {
  public void accept(String item);
}
