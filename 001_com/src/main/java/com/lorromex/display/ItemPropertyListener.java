package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Locks the draggable frame while the DOWN_KEY property holds a value.
 */
class ItemPropertyListener
  implements PropertyChangeListener
{
  ItemPropertyListener(ControlFrame controlframe)
  {
    frame = controlframe;
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertychangeevent)
  {
    if(ItemService.DOWN_KEY.equals(propertychangeevent.getPropertyName()))
    {
      // A null new value unlocks the frame. Other properties are ignored.
      frame.draggableFrame.setLocked(propertychangeevent.getNewValue() != null);
    }
  }

  final ControlFrame frame;
}
