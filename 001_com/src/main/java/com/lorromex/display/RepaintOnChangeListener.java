/*
 * Repaints its component on any property change, whatever the property and its old and new values.
 */
package com.lorromex.display;

import javax.swing.JComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintOnChangeListener
  implements PropertyChangeListener
{
  final JComponent owner;

  RepaintOnChangeListener(JComponent owner)
  {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    this.owner.repaint();
  }
}
