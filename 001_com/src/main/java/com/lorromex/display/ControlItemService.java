package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>ItemService that arranges DragHandle, used on the mainframe to drag the window around.</p>
 */
class ControlItemService extends ItemService
{
  ControlFrame.DragHandle dragHandle;
  final ControlFrame frame;

  ControlItemService(ControlFrame controlFrame)
  {
    this.frame = controlFrame;
  }

  @Override
  public void relayoutItems2()
  {
    // The handle is created once, on the first layout, and reused after that.
    if (dragHandle == null)
      dragHandle = new ControlFrame.DragHandle(this.frame.draggableFrame);

    // The handle is as wide as the left background image, or 0 when there is none.
    int dragHandleWidth = this.frame.currentBackground.getLeft() == null ? 0 : this.frame.currentBackground.getLeft().getWidth(null);

    // The handle is only added when it is not already a child, so repeated layouts do not add it
    // twice.
    if (dragHandle.getParent() != getContainer())
      getContainer().add(dragHandle);

    dragHandle.setBounds(0, 0, dragHandleWidth, getContainer().getHeight());

    super.relayoutItems2();
  }

  @Override
  protected void layoutItems()
  {
    // Items are laid out left to right, starting just past the left background image.
    int x = this.frame.currentBackground.getLeft() == null ? 0 : this.frame.currentBackground.getLeft().getWidth(null);
    int i = 0;
    for (ToolItem item : (Iterable<ToolItem>) getItems())
    {
      // With a centre image the item is centred vertically. For example, height 40 and item 24
      // gives y = 8.
      int y = (this.frame.currentBackground.hasCenter()) ? (this.frame.currentBackground.getSize().height - item.getSize3().height) / 2 : 0;

      item.updateBounds(new Rectangle(new Point(x, y), item.getSize3()));

      // itemSpacings is read once per item, so it needs at least as many entries as there are
      // items.
      x += item.getSize3().width + ((Integer)this.frame.itemSpacings.get(i++)).intValue();
    }
  }
}
