/*
 * Builds the microphone submenu. Opening it shows a header and a detecting placeholder, stops
 * capture and starts mic detection, whose listener adds device names to the owner's
 * usedAudioDevices; DetectDoneTask then calls populateEntries to replace the placeholder with one
 * button per device plus an off button. Closing it (detach) unhides the level overlay, marks the
 * menu loaded and, unless the frame is closing, restarts an enabled mic and queues the
 * always-on-top reset.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

class ControlFrameMicMenu extends ControlFrameMenuBase {
   final MenuControl closeAction;
   /**
    * Set true on detach; DetectDoneTask only populates entries while this is still false, so a
    * late detection result does not rebuild a closed menu.
    */
   boolean loaded = false;
   JPanel panel;
   final String prefix;
   final ControlFrameV2 owner;

   ControlFrameMicMenu(ControlFrameV2 frame, String prefix, MenuControl control) {
      super(frame);
      this.owner = frame;
      this.prefix = prefix;
      this.closeAction = control;
   }

   @Override
   public JComponent createView(MenuEntry entry) {
      Logger3.debug((Object)"MIC MENU - opening");
      // The overlay is dismissed and setWindowAlwaysOnTop gets true. MicMenuCloseTask later passes false.
      this.owner.controlOverlay.hideTooltip();
      this.owner.setWindowAlwaysOnTop(true);
      JPanel content = FormUtils.createColumnPanel(new Component[0]);
      this.panel = FormUtils.createBorderPanel();
      this.panel.add(new EditButton(this.owner.display, this.prefix + ".mic.header.text"), "West");
      this.panel.add(new EditButton(this.owner.display, this.prefix + ".mic.header.action", new MicHeaderAction(this)), "East");
      content.add(this.panel);
      content.add(new EditButton(this.owner.display, this.prefix + ".mic.detecting"));
      Cursor waitCursor = Cursor.getPredefinedCursor(3);
      this.owner.draggableFrame.setCursor2(waitCursor);
      // Cleared before detection so only devices reported by this run are listed.
      this.owner.usedAudioDevices.clear();
      MicDetectListener listener = new MicDetectListener(this, content);
      // Without a mic line the bar has no level overlay (micSelect) to hide.
      if (this.owner.micSelect != null) {
         ((AudioLevelOverlay)this.owner.micSelect).setHidden(true);
      }
      // micDetecting is raised before detection starts, so ControlFrameRefreshTask skips its
      // disable path until DetectDoneTask clears the flag.
      this.owner.stopCapture();
      this.owner.micDetecting = true;
      this.owner.lineProvider.detectMics(listener);
      return content;
   }

   @Override
   public void detach() {
      if (this.owner.micSelect != null) {
         ((AudioLevelOverlay)this.owner.micSelect).setHidden(false);
      }
      this.loaded = true;
      // While closing, the mic is not restarted and setWindowAlwaysOnTop is not reset.
      if(!this.owner.closing) {
         if(this.owner.settings.isMicEnabled()) {
            this.owner.ensureMicStarted();
         }

         EventQueue.invokeLater(new MicMenuCloseTask(this));
      }
   }

   /**
    * Rebuilds target from scratch: the header panel, then either a none-found entry or the device
    * entries followed by an off entry, then a repack.
    */
   final void populateEntries(JPanel target, String keyPrefix) {
      target.removeAll();
      target.add(this.panel);
      String selectedMic = this.owner.settings.getMicName();
      boolean micEnabled = this.owner.settings.isMicEnabled();
      if(this.owner.usedAudioDevices.isEmpty()) {
         target.add(new EditButton(this.owner.display, keyPrefix + ".mic.nonefound"));
      } else {
         List devices = new ArrayList(this.owner.usedAudioDevices);
         int index = 0;
         Iterator deviceIterator = devices.iterator();

         // the first matching device is moved to the end of the list
         while(deviceIterator.hasNext()) {
            String device = (String)deviceIterator.next();
            // Removing by index and breaking at once keeps the iterator from being used after the
            // list changes; e.g. [A, B, C] with B primary becomes [A, C, B].
            if(this.owner.isPrimaryDevice(device)) {
               devices.remove(index);
               devices.add(device);
               break;
            }

            ++index;
         }

         // Only the first entry uses the .top key suffix; every later one gets .middle.
         String position = ".top";
         Iterator entryIterator = devices.iterator();

         while(entryIterator.hasNext()) {
            String device = (String)entryIterator.next();
            String title = this.owner.formatMicName(device);
            ActivationListener action = new MicEntryAction(this, keyPrefix, device);
            EditButton button = new EditButton(this.owner.display, keyPrefix + ".mic.entry" + position, FormUtils.replacements("TITLE", title), action);
            boolean selected;
            // With the mic disabled no device is highlighted, even if its name matches the saved
            // mic name.
            if(micEnabled && selectedMic != null && device.equals(selectedMic)) {
               selected = true;
            } else {
               selected = false;
            }

            button.setSelected(selected);
            target.add(button);
            position = ".middle";
         }

         // The off entry is selected exactly when the mic is disabled, and it is only added when
         // at least one device was found.
         target.add((new EditButton(this.owner.display, keyPrefix + ".mic.off", new MicOffAction(this))).setSelected(!micEnabled));
      }

      // Repacks only when the menu window exists, so its size follows the new entry count.
      if(window != null) {
         window.repack();
      }

   }
}
