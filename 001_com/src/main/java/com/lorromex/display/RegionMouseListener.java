/*
 * Native mouse listener active during a region selection; each button press is passed to the event
 * queue as a RegionCancelTask together with its point.
 */
package com.lorromex.display;

import com.lorromex.MouseListener;
import com.lorromex.NoOpMouseListener;

import java.awt.EventQueue;
import java.awt.Point;

class RegionMouseListener extends NoOpMouseListener
{
  RegionMouseListener(RegionSelector regionSelector)
  {
    selector = regionSelector;
  }

  @Override
  public void onButtonDown(Point point, MouseListener.Button button)
  {
    EventQueue.invokeLater(new RegionCancelTask(this, point));
  }

  final RegionSelector selector;
}
