/*
 * A Swing border that draws an antialiased one-pixel rounded rectangle in a fixed color, with the
 * same inset on every side.
 */
package com.lorromex.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * Provides rounded borders for various elements that might use this style.
 */
class RoundedBorder implements Border
 {
   private int radius;
   private int inset;

   private Color color;

   public RoundedBorder(int radius, int inset, Color color)
   {
     this.radius = radius;
     this.inset = inset;

     this.color = color;
   }

   public Insets getBorderInsets(Component c)
    {
      return new Insets(this.inset, this.inset, this.inset, this.inset);
    }

   public boolean isBorderOpaque()
    {
      return true;
    }

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
      Graphics2D graphics = (Graphics2D) g;
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      graphics.setColor(color);
      // Width and height are reduced by one because drawRoundRect's outline covers width+1 by
      // height+1 pixels; radius serves as both arc width and arc height.
      graphics.drawRoundRect(x, y, width-1, height-1, radius, radius);
    }
 }
