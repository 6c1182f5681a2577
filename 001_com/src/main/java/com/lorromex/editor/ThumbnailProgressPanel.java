/*
 * Paints the entry's thumbnail stretched over the panel, a faint border, and a translucent bar
 * that rises from the bottom in step with progress, using color and opacity from display
 * properties.
 */
package com.lorromex.editor;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class ThumbnailProgressPanel extends JPanel {
    final QuickShareEntry entry;

    ThumbnailProgressPanel(QuickShareEntry entry, LayoutManager layout) {
      super(layout);
      this.entry = entry;
    }

    @Override
    protected void paintComponent(Graphics g) {
  	  Graphics2D g2d = (Graphics2D) g;
  	  //draw thumbnail
  	  g2d.drawImage(entry.thumbnail, 0, 0, getWidth(), getHeight(), null);
  	  
  	 // Saved so the alpha set below is undone at the end and does not carry into later painting
  	 // with this Graphics.
  	 Composite comp = g2d.getComposite();
  	  //mimic 1-px border
  	  g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
  	  g2d.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
  	
    	  int pct = entry.progressPercent();
    	pct = Math.max(1, pct); //always show at least 1% something done
  	  int opacity = entry.dialog.displayProperties.getInteger("quickshare.progressbar", "opacity", 30);
  	    	
  	  g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity/100f));
  	  g2d.setColor(entry.dialog.displayProperties.getColor("quickshare.progressbar", "color"));
  	  //progress goes bottom to top
          int yStart = getHeight() - getHeight() * pct/100;
          // Height 200 at 25% gives yStart 150 and rectHeight 50; on a 50-pixel panel, 1% gives
          // yStart 50 and no visible bar.
          int rectHeight = getHeight() - yStart;
  	  g2d.fillRect(0, yStart, getWidth(), rectHeight);
          //reset
          g2d.setComposite(comp);
    }
}
