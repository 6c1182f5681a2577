package com.lorromex.display;

import java.awt.image.BufferedImage;

/**
 * An item service that can also supply its content as an image.
 */
public abstract class ImageItemService extends ItemService {
  public abstract BufferedImage getImage();
}
