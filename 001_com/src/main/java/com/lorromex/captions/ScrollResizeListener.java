package com.lorromex.captions;

import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One-shot listener. It records the viewport's first height, then on the first height change
 * centers the selected or last panel and removes itself.
 */
class ScrollResizeListener implements ChangeListener
{
   ScrollResizeListener(CaptionTrackListBuilder controller, JScrollPane scrollPane)
   {
      this.controller = controller;
      this.scrollPane = scrollPane;
      initialHeight = -1;
   }

   final CaptionTrackListBuilder controller;
   final JScrollPane scrollPane;
   int initialHeight;

   @Override
   public void stateChanged(ChangeEvent e)
   {
      // -1 means no height is recorded yet, so the first event only records it.
      if (initialHeight == -1)
      {
         initialHeight = scrollPane.getViewport().getHeight();
         return;
      }
      if (scrollPane.getViewport().getHeight() != initialHeight)
      {
         // This is the first resize in the viewport size, which is probably when the menu finishes opening
         JPanel selectedOrLastPanel = controller.selectedPanel != null ? controller.selectedPanel : controller.lastPanel;
         // Example: a panel at y=500 in a 300-high viewport scrolls the view to 350. The position
         // is clamped at 0 for panels near the top.
         if (selectedOrLastPanel != null)
         {
            // Make sure the current container is centered now that we know its size
            scrollPane.getViewport().setViewPosition(new Point(0, Math.max(0, selectedOrLastPanel.getLocation().y - scrollPane.getViewport().getHeight() / 2)));
         }
         // Only listen for this the first time we resize.
         scrollPane.getViewport().removeChangeListener(this);
      }
   }
}
