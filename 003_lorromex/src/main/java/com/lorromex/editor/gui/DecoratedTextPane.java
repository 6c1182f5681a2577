/*
 * Lets the owner's painter draw beneath and above the pane's normal painting. paintBackground runs
 * before super.paint and paintOverlay runs after it; both are skipped while painter is null.
 */
package com.lorromex.editor.gui;

import java.awt.Graphics;

import javax.swing.JTextPane;

class DecoratedTextPane
   extends JTextPane
{
   final TemplateHtmlPanel owner;

   @Override
   public void paint(Graphics g)
   {
      if (owner.painter != null) {
         owner.painter.paintBackground(g);
      }
      super.paint(g);
      if (owner.painter != null) {
         owner.painter.paintOverlay(g);
      }
   }
   DecoratedTextPane(TemplateHtmlPanel owner) {
      this.owner = owner;
   }
}
