/*
 * Paints a rounded, darkened backdrop for a menu over the overlay editor's view. It copies the
 * part of the editor's off-screen image that lies under the editor's bounds, covers it with
 * translucent black and outlines it in white. Its size is read once from the editor's container
 * when it is constructed.
 */
package com.lorromex.modify;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class MenuBackdropPanel extends JPanel
{
  final OverlayEditorDisplayHandler handler;
  
  MenuBackdropPanel(OverlayEditorDisplayHandler outer)
  {
    super();
    handler = outer;
    setSize(handler.editor.container.getSize());
  }
  
  @Override
  protected void paintComponent(Graphics graphics)
  {
    BufferedImage image = handler.editor.imageContainer.getOffScreenImage();
    if (image == null) {
      return;
    }
    Graphics2D g2d = (Graphics2D)graphics;
    try
    {
      // The crop starts at the editor's bounds origin, so the panel shows the pixels that lie
      // under it. If the bounds reach past the image, the exception is ignored and only the
      // backdrop is painted.
      g2d.drawImage(image.getSubimage(handler.editor.bounds.x, handler.editor.bounds.y, handler.editor.bounds.width, handler.editor.bounds.height), 0, 0, null);
    }
    catch (Exception e) {}
    Composite composite = g2d.getComposite();
    // The fill is 80% opaque; the white border is drawn after the old
    // composite is restored.
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F));
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(Color.BLACK);
    g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
    g2d.setComposite(composite);
    g2d.setColor(Color.WHITE);
    g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
  }
}
