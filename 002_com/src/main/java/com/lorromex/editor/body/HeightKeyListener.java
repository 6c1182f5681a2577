/*
 * After each key release in the height field, marks the body's size as changed. When keep-aspect
 * is selected, it sets the width field from the typed height, using the width/height ratio of the
 * given Dimension.
 */
package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class HeightKeyListener extends KeyAdapter {

  HeightKeyListener(EditBody editBody, Dimension size){
    this.body=editBody;
    this.dimension=size;
  }

  final Dimension dimension;
  final EditBody body;

  @Override
  public void keyReleased(KeyEvent e) {
    body.sizeChanged = true;

    if (body.toolbar.getKeepAspectBox().isSelected()) {
      float aspect = dimension.width  * 1f / dimension.height;
      int value;
      try {
        value = Integer.valueOf(body.toolbar.getHeightField().getText());
      } catch (NumberFormatException ex) {
        // An empty or non-numeric height leaves the width field as it was.
        return;
      }
      // The compound assignment truncates toward zero, so with a 400x300 dimension a height of 100
      // gives 133.
      value *= aspect;
      body.toolbar.getWidthField().setText(String.valueOf(value));
    }
  }
}
