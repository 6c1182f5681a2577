package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintOnChangeListener
  implements PropertyChangeListener
{
  final AbstractWebCamOptionsUI$1 owner;

  RepaintOnChangeListener(AbstractWebCamOptionsUI$1 owner)
  {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Repaints on every property change, whichever property changed.
    this.owner.repaint();
  }
}
