package com.lorromex.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Subclass of {@code DraggableWindow} that displays a single image with a
 * border and an optional overlay.
 */
public class ImagePanel extends DraggableWindow {

  // A single, shared background definition
  private static NinePatchBorder background = NinePatchBorder
    .create(Color.GRAY, null, null, null, null, null, null, null);

  //The current image state of the panel interior.
  private BufferedImage buffer;

  //Overlay, if any.
  protected BufferedImage overlay;

  public ImagePanel(Frame owner, Point startPosition, Dimension size) {
    // The one static background is shared by every panel. Size comes before position in the super
    // call, the reverse of this constructor's order.
    super(owner, size, startPosition, background);
  }

  /** A panel that covers the whole screen draws no border. */
  private boolean fullScreen;

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  public void setOverlay(BufferedImage overlay) {
    this.overlay = overlay;
  }

  public void showImage(BufferedImage img) {
    // A null image is ignored and the previous buffer stays on screen.
    if (img != null) {
      // The caller's image is drawn on directly, so it comes back with the border and overlay
      // added.
      BufferedImage nextBuffer = img;
      Graphics g2d = nextBuffer.getGraphics();
      g2d.drawImage(img, 0, 0, null);

      // Border
      g2d.setColor(Color.BLACK);
      // Width and height minus one keep the outline inside the image: a 100x50 image gets a
      // rectangle from 0,0 to 99,49.
      if (!fullScreen)
        g2d.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);

      // Overlay (if any)
      if (overlay != null) {
        g2d.drawImage(overlay, 0, 0, null);
      }

      g2d.dispose();
      buffer = nextBuffer;

      // Paints at once instead of waiting for a repaint.
      Graphics windowGraphics = getWindow().getGraphics();
      paintWindow(windowGraphics);
      if (windowGraphics != null) {
        windowGraphics.dispose();
      }
    }
  }

  @Override
  public void paintWindow(Graphics g) {
    // Draws nothing before the first showImage or without a graphics context.
    if (buffer != null && g != null) {
      g.drawImage(buffer, 0, 0, null);
    }
  }


}
