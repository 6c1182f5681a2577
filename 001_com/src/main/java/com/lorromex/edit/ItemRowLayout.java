/*
 * Lays out the tool items of a bar in three passes and supplies its image through the owner's
 * renderFrame. Items with an offset are placed there first. The rest are packed left to right,
 * starting at the width of the theme's left image and separated by owner.itemSpaces in order.
 * Finally, spare width goes to the one focusable item, and items to its right shift over.
 */
package com.lorromex.edit;

import com.lorromex.display.ImageItemService;
import com.lorromex.display.ToolItem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashSet;

class ItemRowLayout extends ImageItemService {

  final EditControls owner;

  ItemRowLayout(EditControls ec) {
    owner = ec;
  }

  @Override
  public BufferedImage getImage() {
    return owner.renderFrame();
  }

  @Override
  protected void layoutItems() {
    Container container = getContainer();

    // Layout manual items
    Collection<ToolItem> priorLayout = new HashSet<ToolItem>();
    Collection<ToolItem> layout = new HashSet<ToolItem>();
    for (ToolItem item : (Iterable<ToolItem>) getItems()) {
      if (item.getOffset() != null) {
        int x = item.getOffset().getHorizontal();
        int y = item.getOffset().getVertical();
        item.updateBounds(new Rectangle(new Point(x, y), item.getItemSize()));

        priorLayout.add(item);
      }
    }

    // Layout default items
    int x = owner.themeLayer.getLeftImage() != null ? owner.themeLayer.getLeftImage().getWidth() : 0;
    int defaultWidth = x;
    Double offsetX = null;
    int lastOffset = 0;
    for (ToolItem item : (Iterable<ToolItem>) getItems()) {
      int y = owner.getItemY(item);

      // Do not relayout if this was already laid out.
      if (priorLayout.contains(item)) {
        continue;
      }
      layout.add(item);

      Point position = new Point(x, y);
      Dimension size = item.getItemSize();
      if (item.getFocusable()) {
        offsetX = position.getX();
        size.width = 0;
      }

      item.updateBounds(new Rectangle(position, size));
      // Each packed item takes the next itemSpaces entry as its gap, counting only items placed in
      // this pass; past the end of the list the gap is 0.
      Integer space = lastOffset < owner.itemSpaces.size() ? (Integer) owner.itemSpaces.get(lastOffset++) : 0;
      x += item.getItemSize().width + space;
    }
    defaultWidth = x;

    // Resize focus
    int rightWidth = owner.themeLayer.getRightImage() != null ? owner.themeLayer.getRightImage().getWidth() : 0;
    // Example: container 500, packed width 300 and right image 20 give delta 180. The focusable
    // item widens by 180, and every non-focusable item whose centre lies right of the focusable
    // item's x moves right by 180. Nothing changes when delta is 0 or less, and a second focusable
    // item throws only when there is spare width.
    int delta = container.getWidth() - (defaultWidth + rightWidth);
    if (delta > 0) {
      ToolItem focusItem = null;

      for (ToolItem item : (Iterable<ToolItem>) getItems()) {
        Rectangle currentBounds = item.getItemBounds();

        if (item.getFocusable()) {
          if (focusItem == null) {
            currentBounds.width += delta;
            item.updateBounds(currentBounds);
            focusItem = item;
          } else {
            throw new IllegalStateException("Multiple Items are expandable. " + focusItem.getName() + ", " + item.getName());
          }
        } else if (offsetX != null && currentBounds.getCenterX() > offsetX) {
          currentBounds.x += delta;
          item.updateBounds(currentBounds);
        }
      }
    }
  }
}
