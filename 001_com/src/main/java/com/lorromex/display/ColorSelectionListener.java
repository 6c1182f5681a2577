/*
 * Receives a color when it is picked and when it is only hovered over.
 */
package com.lorromex.display;

import java.awt.Color;

public abstract interface ColorSelectionListener
{
  public abstract void onColorPicked(Color color);

  public abstract void onColorHovered(Color color);
}
