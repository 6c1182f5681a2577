package com.lorromex.captions;

import com.lorromex.display.EditButton;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the track selection when the pointer moves over or enters the controller's spare button.
 */
class HoverHandler extends MouseAdapter
{
   HoverHandler(CaptionTrackListBuilder controller, EditButton button)
   {
      this.controller = controller;
      this.button = button;
   }

   final CaptionTrackListBuilder controller;
   final EditButton button;

   @Override
   public void mouseMoved(MouseEvent e)
   {
      handleHover();
   }

   @Override
   public void mouseEntered(MouseEvent e)
   {
      // Mouse entered
      handleHover();
   }

   public void handleHover()
   {
      // Only the spare button clears the selection, and only while one is selected. Hovering over
      // any other button does nothing here.
      if (controller.spareButton == button)
      {
         // Mouse over our spare button which should basically tell us to unselect all
         if (controller.selectedButton != null)
         {
            // We need to inform about this change of selection
            controller.selectTrack(null, null);
         }
      }
   }
}
