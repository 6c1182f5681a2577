/*
 * Builds the webcam submenu: a header with a close action, followed by "yes" and "no" entries
 * whose listeners turn the webcam on or off and store the choice in settings. The entry that
 * matches hasWebCamPreview is drawn tabbed as the current choice. detach marks the menu closed.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

class WebcamMenu extends ModMenuBase {

   final String keyPrefix;
   final MenuControl menuControl;
   JPanel menuPanel;
   boolean closed = false;
   final ModControlsV2 controls3;

   WebcamMenu(ModControlsV2 drawerControls, String keyPrefix, MenuControl menuControl) {
      super(drawerControls);
      this.controls3 = drawerControls;
      this.keyPrefix = keyPrefix;
      this.menuControl = menuControl;
   }

   @Override
   public JComponent createView(MenuEntry menuEntry) {
      Logger3.debug("WEBCAM SETUP MENU - opening");
      final JPanel mainPanel = FormUtils.createColumnPanel(new Component[0]);
      menuPanel = FormUtils.createBorderPanel();
      menuPanel.add(new EditButton(controls3.properties, keyPrefix + ".webcam.header.text"), BorderLayout.WEST);
      // Unlike the microphone menu, the header's action button is always added here.
      menuPanel.add(new EditButton(controls3.properties, keyPrefix + ".webcam.header.action", new WebcamHeaderActionListener(this)), BorderLayout.EAST);
      mainPanel.add(menuPanel);

      // The two entries get opposite flags, so exactly one of them is tabbed.
      EditButton entry = new EditButton(controls3.properties, keyPrefix + ".webcam.entry.yes", new WebcamYesListener(this)).applyTabbed(controls3.hasWebCamPreview());
      mainPanel.add(entry);
      entry = new EditButton(controls3.properties, keyPrefix + ".webcam.entry.no", new WebcamNoListener(this)).applyTabbed(!controls3.hasWebCamPreview());
      mainPanel.add(entry);
      return mainPanel;
   }

   @Override
   public void detach() {
      closed = true;
      if (controls3.loading) {
         return;
      }
   }


}
