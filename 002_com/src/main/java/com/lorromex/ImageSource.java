/*
 * A one-method source that supplies a BufferedImage through getImage.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public abstract interface ImageSource
{
  public abstract BufferedImage getImage();
}
