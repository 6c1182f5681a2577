package com.lorromex.captions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the track selection whenever the mouse enters the component it listens to.
 */
class ScrollBarMouseListener extends MouseAdapter
{
   ScrollBarMouseListener(CaptionTrackListBuilder controller)
   {
      this.controller = controller;
   }

   final CaptionTrackListBuilder controller;

   @Override
   public void mouseEntered(MouseEvent e)
   {
      // Mouse entered
      controller.selectTrack(null, null);
   }
}
