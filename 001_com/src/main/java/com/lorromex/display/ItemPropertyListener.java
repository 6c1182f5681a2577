/*
 * Locks the draggable frame while the ItemService DOWN_KEY property holds a non-null value, and
 * unlocks it when that value becomes null; other property changes are ignored.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ItemPropertyListener
  implements PropertyChangeListener
{
  ItemPropertyListener(ControlFrame controlFrame)
  {
    frame = controlFrame;
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent)
  {
    if(ItemService.DOWN_KEY.equals(propertyChangeEvent.getPropertyName()))
    {
      frame.draggableFrame.setLocked(propertyChangeEvent.getNewValue() != null);
    }
  }

  final ControlFrame frame;
}
