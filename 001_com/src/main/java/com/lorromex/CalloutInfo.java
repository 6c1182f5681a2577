/*
 * Result holder for a callout: chosen edge, bounds and rendered image.
 */
package com.lorromex;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class CalloutInfo
{
  public TextImageHelper.Positioning positioning;
  public Rectangle bounds;
  public BufferedImage image;
}
