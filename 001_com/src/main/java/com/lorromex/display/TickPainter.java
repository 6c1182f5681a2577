/*
 * Draws a tick tickLength pixels long at the origin and a one-pixel highlight mark on it. Each
 * stroke first clears its pixels with a CLEAR composite and then paints the translucent colour
 * with SRC_OVER, so the result is that colour and alpha rather than a blend with what was
 * underneath. The composite is left as SRC_OVER on return.
 */
package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

public class TickPainter {
   public static int tickLength = 10;
   public static Color shadowColor = new Color(102, 102, 102, 130);
   public static Color highlightColor = new Color(255, 255, 255, 178);

   public static void drawTick(Graphics2D g2d, int tickDistance) {
      int x = 0;
      int y = 0;

      g2d.setColor(shadowColor);
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
      g2d.drawLine(x, y , x + tickLength, y);


      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
      g2d.drawLine(x, y , x + tickLength, y);
      // The mark offset wraps every tickLength pixels, e.g. tickDistance 23 puts the mark at x 3.
      int newTickHeight = tickDistance % tickLength;
      g2d.setColor(highlightColor);

      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
      g2d.drawLine(x + newTickHeight, y , x + newTickHeight, y);


      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
      g2d.drawLine(x + newTickHeight, y , x + newTickHeight, y);
   }
}
