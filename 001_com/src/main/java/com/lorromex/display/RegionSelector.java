/*
 * Base for tool items that open an ItemMenu on a click and close it on the next click. Each
 * selector adds itself to the frame's itemOffsets, so opening one menu closes any other that is
 * open. While a menu is open, the item is drawn selected, and both a capture-frame drag and an
 * outside click close the menu. Subclasses fill the menu in onSelectionOpened and receive choices
 * in onSelectionResult.
 */
package com.lorromex.display;

import com.lorromex.MouseListener;
import com.lorromex.Native;
import com.lorromex.common.PlatformUtils;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Iterator;

abstract class RegionSelector
  implements ItemAction
{
  RegionSelector(ControlFrame controlFrame, ToolItem toolItem)
  {
    frame = controlFrame;
    item = toolItem;
    frame.itemOffsets.add(this);
  }

  @Override
  public boolean performAction(ToolItem toolItem, InputEvent inputEvent)
  {
    if(dialog == null)
    {
      // Cursor type 3 is Cursor.WAIT_CURSOR, shown while the menu is built; beginSelection sets
      // the default cursor back once it shows the menu.
      frame.draggableFrame.setFrameCursor(Cursor.getPredefinedCursor(3));
      Iterator iterator = frame.itemOffsets.iterator();
      do
      {
        if(!iterator.hasNext())
        {
          break;
        }
        RegionSelector regionSelector = (RegionSelector)iterator.next();
        if(regionSelector.dialog != null && regionSelector != this)
        {
          // Calling performAction on a selector whose menu is open takes its else branch, so that
          // selector closes through endSelection.
          regionSelector.performAction(toolItem, null);
        }
      } while(true);
      Point point = frame.getItemLocation(item);
      // On macOS the menu is parented to parentFrame; on other systems it is parented to
      // frameWindow.
      Frame parent = PlatformUtils.isMac() ? frame.parentFrame : frame.frameWindow;
      dialog = new ItemMenu(parent, item.getName(), point, frame.display, new RegionSelectionCallback(this));
      dialog.setMinWidth(Integer.valueOf(item.getItemSize().width));
      onSelectionOpened(dialog);
      beginSelection();
    } else
    {
      endSelection();
    }
    return true;
  }

  protected void beginSelection()
  {
    if(dialog == null || dialog.isVisible())
    {
      return;
    }
    item.setSelected(true);
    frame.renderControls();
    frame.draggableFrame.repaintWindow();
    dialog.setVisible(true);
    frame.captureFrame.addFrameListener(dragListener = new RegionDragListener(this));
    Native.addMouseListener(mouseListener = new RegionMouseListener(this));
    frame.draggableFrame.setFrameCursor(Cursor.getDefaultCursor());
  }

  protected void endSelection()
  {
    if(dialog == null)
    {
      return;
    }
    dialog.setVisible(false);
    onSelectionClosed(dialog);
    // dialog is cleared before the listeners are removed, so a RegionCancelTask that runs
    // afterwards sees null and does nothing.
    dialog = null;
    Native.removeMouseListener(mouseListener);
    frame.captureFrame.removeFrameListener(dragListener);
    item.setSelected(false);
    frame.renderControls();
    frame.draggableFrame.repaintWindow();
  }

  protected void onSelectionClosed(ItemMenu itemMenu)
  {
  }

  protected abstract void onSelectionOpened(ItemMenu itemMenu);

  protected abstract void onSelectionResult(ItemMenu itemMenu, String s, Object value);

  ToolItem item;
  ItemMenu dialog;
  final ControlFrame frame;
  DraggableFrameListener dragListener;
  MouseListener mouseListener;
}
