/*
 * Paints a tool item's background with one of three layers chosen by the item's state, drawn at
 * 0,0 over the item's full size. A pressed state takes priority over hover, so an item that is
 * both pressed and hovered uses the primary layer, and a plain item uses the default layer.
 * Nothing is painted while the capture frame is collapsed.
 */
package com.lorromex.display;

import java.awt.Graphics;

class FrameRenderer
  implements ItemDecorator
{
  FrameRenderer(ControlFrame frame, DisplayLayer primaryRenderer, DisplayLayer secondaryRenderer, DisplayLayer defaultRenderer)
  {
    this.frame = frame;
    this.primaryRenderer = primaryRenderer;
    this.secondaryRenderer = secondaryRenderer;
    this.defaultRenderer = defaultRenderer;
  }

  @Override
  public void decorate(ToolItem toolItem, Graphics g)
  {
    if(frame.captureFrame.isCollapsed())
    {
      return;
    }
    if(toolItem.getPressed())
    {
      primaryRenderer.paint(g, 0, 0, toolItem.getItemSize().width, toolItem.getItemSize().height);
    } else
    if(toolItem.getHovered())
    {
      secondaryRenderer.paint(g, 0, 0, toolItem.getItemSize().width, toolItem.getItemSize().height);
    } else
    {
      defaultRenderer.paint(g, 0, 0, toolItem.getItemSize().width, toolItem.getItemSize().height);
    }
  }

  final DisplayLayer primaryRenderer;
  final DisplayLayer secondaryRenderer;
  final DisplayLayer defaultRenderer;
  final ControlFrame frame;
}
