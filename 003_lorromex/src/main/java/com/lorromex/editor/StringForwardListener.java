/*
 * Passes the accepted text, null included, to the delegate and then hides the dialog panel.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationCallback;
import com.lorromex.editor.gui.TextCallback;

class StringForwardListener implements LocationCallback {
  final TextCallback delegate;

  StringForwardListener(TextCallback delegate) {
    this.delegate = delegate;
  }

  public void accept(String text) {
    delegate.accept(text);
    DialogHost.hidePanel();
  }
}
