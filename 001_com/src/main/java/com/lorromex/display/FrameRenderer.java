package com.lorromex.display;

import java.awt.Graphics;

/**
 * Paints an item's background with one of three layers, chosen by its pressed or hovered state.
 */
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
  public void decorate(ToolItem toolitem, Graphics g)
  {
    // A collapsed capture frame gets no background.
    if(frame.captureFrame.isCollapsed())
    {
      return;
    }
    // Pressed takes priority over hovered. Each layer fills the item's full size from the origin.
    if(toolitem.getPressed())
    {
      primaryRenderer.paint(g, 0, 0, toolitem.getItemSize().width, toolitem.getItemSize().height);
    } else
    if(toolitem.getHovered())
    {
      secondaryRenderer.paint(g, 0, 0, toolitem.getItemSize().width, toolitem.getItemSize().height);
    } else
    {
      defaultRenderer.paint(g, 0, 0, toolitem.getItemSize().width, toolitem.getItemSize().height);
    }
  }

  final DisplayLayer primaryRenderer;
  final DisplayLayer secondaryRenderer;
  final DisplayLayer defaultRenderer;
  final ControlFrame frame;
}
