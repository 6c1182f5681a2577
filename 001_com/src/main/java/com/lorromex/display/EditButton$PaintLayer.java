package com.lorromex.display;

/**
 * These are the paint layers; when none are set, getPaintLayers returns all of them.
 */
public enum EditButton$PaintLayer
{
  BACKGROUND, 
  CONTENT,
  FOCUS,
  DECORATOR
}
