package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The size button of the control frame: opens the menu of recording sizes (one entry per size
 * option, the current one active) under the given header, or closes it when it is open. A click
 * that comes right after the menu closed (the click that closed it) does not reopen it.
 */
class SizeMenuAction implements ActivationListener {
   final ControlFrameV2 controlFrame;
   final JComponent header;
   final Frame frame;
   /** When the menu last closed; set by SizeMenuCloseHandler. */
   long timestamp;

   SizeMenuAction(ControlFrameV2 controlFrame, JComponent header, Frame frame) {
      this.controlFrame = controlFrame;
      this.header = header;
      this.frame = frame;
   }

   @Override
   public void onActivate(EditButton button) {
      if (this.controlFrame.closeSizeMenu()) {
         return;
      }
      if (System.currentTimeMillis() - this.timestamp < 300L) {
         return;
      }
      this.controlFrame.closeAudioMenu();
      this.controlFrame.controlOverlay.hideTooltip();

      this.controlFrame.sizeMenu = MenuControl.createMenuInFrame(
            button,
            this.controlFrame.display,
            this.frame,
            "sizewindow.menu",
            "controlframe.submenu",
            this.header,
            new SizeEntries(this),
            Collections.emptyMap(),
            new SizeMenuHandler(this),
            null);
      this.controlFrame.sizeMenu.getMenuWindow().setAlwaysOnTop(true);
      this.controlFrame.sizeMenu.getMenuWindow().setBoundingAreaService(new SizeMenuBoundsProvider(this));
      this.controlFrame.sizeMenu.reposition();
      this.controlFrame.sizeMenu.addHideListener(new SizeMenuCloseHandler(this));
      this.controlFrame.sizeWindowButton.setHighlighted(true);
      this.controlFrame.updateWebcamVisibility(true);
   }

   /**
    * One entry per size option, in the order of the options; the entry of the current size is
    * active.
    */
   static class SizeEntries implements MenuEntrySource {
      final SizeMenuAction owner;

      SizeEntries(SizeMenuAction owner) {
         this.owner = owner;
      }

      @Override
      public List getEntries() {
         List entries = new ArrayList();
         Dimension current = this.owner.controlFrame.captureFrame.getRect().getSize();
         for (Iterator it = this.owner.controlFrame.sizeOptions().entrySet().iterator(); it.hasNext();) {
            Map.Entry option = (Map.Entry) it.next();
            String label = (String) option.getKey();
            entries.add(new DefaultMenuEntry(label, label).setActive(current.equals(option.getValue())));
         }
         return entries;
      }
   }
}
