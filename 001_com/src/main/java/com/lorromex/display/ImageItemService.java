package com.lorromex.display;

import java.awt.image.BufferedImage;

/**
 * An item service that can also supply its content as an image.
 */
public abstract class ImageItemService extends ItemService {
  public abstract BufferedImage getImage();

  /**
   * The panel that shows the image; it becomes the service's container, so the items get their
   * components (focus, mouse and keys) on it.
   */
  public void setControlsPanel(PlayerControlsPanel panel) {
    setContainer(panel);
  }
}
