/*
 * Serializable text settings for an overlay: the string, font, text and background colors, corner
 * rounding, and whether the background is shown.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class OverlayTextOptions implements Serializable {
  private static final long serialVersionUID = 1L;
  public String text;
  public Font font;
  public Color textColor;
  public Color backColor;
  public int roundedCorners;
  public boolean showBackground;
}
