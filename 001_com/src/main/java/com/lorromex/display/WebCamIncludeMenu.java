/*
 * Builds the submenu asking whether the webcam is included: a header with a close action and yes
 * and no entries, one of them selected from the frame's isNotScreenOnly. Choosing yes or no closes
 * the submenu and makes the frame select both sources or the screen.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

class WebCamIncludeMenu extends ControlFrameMenuBase {
   final MenuControl closeAction;
   boolean loaded = false;
   JPanel panel;
   final String prefix;
   final ControlFrameV2 owner;

   WebCamIncludeMenu(ControlFrameV2 frame, String prefix, MenuControl control) {
      super(frame);
      this.owner = frame;
      this.prefix = prefix;
      this.closeAction = control;
   }

   @Override
   public JComponent createView(MenuEntry entry) {
      Logger3.debug((Object)"WEBCAM SETUP MENU - opening");
      JPanel content = FormUtils.createColumnPanel(new Component[0]);
      this.panel = FormUtils.createBorderPanel();
      this.panel.add(new EditButton(this.owner.display, this.prefix + ".webcam.header.text"), "West");
      this.panel.add(new EditButton(this.owner.display, this.prefix + ".webcam.header.action", new WebCamHeaderAction(this)), "East");
      content.add(this.panel);
      // Exactly one of yes and no is selected, since both read the same isNotScreenOnly result.
      content.add((new EditButton(this.owner.display, this.prefix + ".webcam.entry.yes", new WebCamYesAction(this))).setSelected(this.owner.isNotScreenOnly()));
      content.add((new EditButton(this.owner.display, this.prefix + ".webcam.entry.no", new WebCamNoAction(this))).setSelected(!this.owner.isNotScreenOnly()));
      return content;
   }

   @Override
   public void detach() {
      // Detaching marks the menu as loaded.
      this.loaded = true;
      if(this.owner.closing) {
         return;
      }
   }
}
