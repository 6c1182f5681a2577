/*
 * Builds the microphone submenu. createView shows a header and a "detecting" row, sets a wait
 * cursor, clears the found list, hides the level overlay, closes the current mic and starts
 * detection with a MicSearchListener. When detection ends, MicSearchDoneTask calls rebuildEntries,
 * which replaces the rows with one entry per found device. detach shows the overlay again and
 * marks the menu closed so that a late rebuild is skipped. Unless settings are loading, it also
 * reopens the mic and updates the voice button on the event thread.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

class ModMicMenu extends ModMenuBase {

   final String keyPrefix;
   final MenuControl menuControl;
   JPanel menuPanel;
   /**
    * Read by MicSearchDoneTask, which skips the rebuild once this is true.
    */
   boolean closed = false;
   final ModControlsV2 controls2;

   ModMicMenu(ModControlsV2 drawerControls, String keyPrefix, MenuControl menuControl) {
      super(drawerControls);
      this.controls2 = drawerControls;
      this.keyPrefix = keyPrefix;
      this.menuControl = menuControl;
   }

   @Override
   public JComponent createView(MenuEntry menuEntry) {
      Logger3.debug("MIC MENU - opening");
      controls2.updateRecordEnabled(true);
      final JPanel mainPanel = FormUtils.createColumnPanel(new Component[0]);
      menuPanel = FormUtils.createBorderPanel();
      menuPanel.add(new EditButton(controls2.properties, keyPrefix + ".mic.header.text"), BorderLayout.WEST);
      // The header's action button appears only when a mic is already present.
      if (controls2.hasMic()) {
         menuPanel.add(new EditButton(controls2.properties, keyPrefix + ".mic.header.action", new MicHeaderActionListener(this)), BorderLayout.EAST);
      }
      mainPanel.add(menuPanel);
      mainPanel.add(new EditButton(controls2.properties, keyPrefix + ".mic.detecting"));
      controls2.controlsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Cleared before detection starts, so rebuildEntries lists only the names reported by this
      // search.
      controls2.foundMics.clear();
      final MicSearchListener searchListener = new MicSearchListener(this, mainPanel);
      // Make sure the overlay doesn't draw during the search.
      ((OverlayRenderer) controls2.micMonitor).setHidden(true);
      controls2.closeMic();
      controls2.audioLineProvider.detectMics(searchListener);

      return mainPanel;
   }

   @Override
   public void detach() {
      ((OverlayRenderer) controls2.micMonitor).setHidden(false);
      closed = true;
      if (controls2.loading) {
         return;
      }
      boolean enabled = controls2.ensureMicOpen();
      EventQueue.invokeLater(new VoiceEnableTask(this, enabled));
   }

   final void rebuildEntries(JPanel mainPanel, String keyPrefix) {
      mainPanel.removeAll();
      mainPanel.add(menuPanel);

      final String selectedMic = controls2.settings.getSelectedMic();
      if (!controls2.foundMics.isEmpty()) {
         // Works on a copy and moves the first primary mic to the end, e.g. [A, P, B] becomes [A,
         // B, P]. The break right after the change stops the for-each iterator from being used on
         // the modified list.
         final List<String> sortedMics = new ArrayList<>(controls2.foundMics);
         int index = 0;
         for (String mic: sortedMics) {
            if (controls2.isPrimaryMicName(mic)) {
               sortedMics.remove(index);
               sortedMics.add(mic);
               break;
            }
            ++index;
         }

         // The first entry gets ".top", the last gets ".bottom" and the rest get ".middle". With a
         // single mic, ".bottom" replaces ".top".
         String position = ".top";
         index = 0;
         for (final String mic: sortedMics) {
            final String title = controls2.shortenMicName(mic);
            if (index++ == sortedMics.size() - 1) {
               position = ".bottom";
            }
            final EditButton entry = new EditButton(controls2.properties, keyPrefix + ".mic.entry" + position,
                                   FormUtils.mapOf("TITLE", title),
                                   new MicEntryClickListener(this, keyPrefix, mic));
            // The stored selected mic is drawn tabbed; if no mic is selected, no entry is tabbed.
            mainPanel.add(entry.applyTabbed(selectedMic != null && mic.equals(selectedMic)));
            position = ".middle";
         }
      } else {
         mainPanel.add(new EditButton(controls2.properties, keyPrefix + ".mic.nonefound"));
      }
      // window is null until attachTo, and repacking fits it to the new rows.
      if (window != null) {
         window.repack();
      }
   }
}
