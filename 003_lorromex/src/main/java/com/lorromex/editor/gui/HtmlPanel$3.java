package com.lorromex.editor.gui;

import java.awt.Graphics;

import javax.swing.JTextPane;

class HtmlPanel$3
   extends JTextPane
{
   final HtmlView owner;

   @Override
   public void paint(Graphics g)
   {
      // The listener may be null; when set it paints beneath, then above, the pane's normal
      // content.
      if (owner.listener != null) {
         owner.listener.paintUnder(g);
      }
      super.paint(g);
      if (owner.listener != null) {
         owner.listener.paintOver(g);
      }
   }
   HtmlPanel$3(HtmlView owner) {
      this.owner = owner;
   }
}
