/*
 * Background decorator for a preview floating window whose paint method draws nothing, so it
 * contributes no background.
 */
package com.lorromex.editor.body;

import com.lorromex.display.BackgroundDecorator;

import java.awt.Graphics;

class NoOpWindowPainterSecond implements BackgroundDecorator {
   final PreviewFloatingWindow window;

   NoOpWindowPainterSecond(PreviewFloatingWindow floatingWindow) {
      window = floatingWindow;
   }

   @Override
   public void paint(Graphics graphics) {
   }
}
