package com.lorromex.display;

import java.awt.Point;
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

  /** The bar control under the point of the panel, or null; a service of tool items has none. */
  public ButtonItem findControlAt(Point point) {
    return null;
  }

  /** Where the bar control is on the screen, or null when it is not one of this service's. */
  public Point getControlScreenLocation(ButtonItem item) {
    return null;
  }
}
