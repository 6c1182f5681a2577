package com.lorromex.editor.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class DarkBackdropPanel
   extends JPanel
{
   final AlertPanel owner;

   DarkBackdropPanel(AlertPanel owner)
   {
      this.owner = owner;
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      Graphics2D g2d = (Graphics2D)g;
      // The old composite is saved and restored so the 80% opaque black fill
      // affects nothing painted later.
      Composite c = g2d.getComposite();
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F));
      g2d.setColor(Color.BLACK);
      g2d.fillRect(0, 0, getWidth(), getHeight());
      g2d.setComposite(c);
   }
}
