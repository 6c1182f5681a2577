/*
 * Handles a click on the Done tool item by stopping the recording directly or opening a menu of
 * done options. performAction picks one of three outcomes: ignore an invalid recording, stop at
 * once when the showmenu flag is off or a preset done type applies, or build the menu. Building
 * the menu registers capture-frame listeners, a close hook and a tick listener. The open menu is
 * shared through frame.micMenu, which cleanup hides and nulls; finish() also untoggles the item,
 * stops playback and disposes the draggable frame.
 */
package com.lorromex.display;

import com.lorromex.capture.ConfigService.OnDone;
import com.lorromex.common.AppSettings;
import com.lorromex.common.CaptureState.DoneType;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Log;
import com.lorromex.common.swing.ComponentUtil;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.util.Collections;

import javax.swing.JPanel;

class DoneMenuController extends AcceptingItemAction {
   /**
    * Frame hosting the menu; it may be the control frame's parentFrame, which cleanup never
    * disposes.
    */
   Frame window;
   /**
    * Listeners are kept in fields so cleanup removes the exact instances added; null means none is
    * registered.
    */
   Runnable stateListener;
   DraggableFrameListener frameListener;
   /**
    * Close hook added to frame.closeHooks while the menu is open and removed on every cleanup.
    */
   Runnable refreshTask;
   final ControlFrameV2 frame;
   final ToolItem item;

   DoneMenuController(ControlFrameV2 frame, ToolItem item) {
      this.frame = frame;
      this.item = item;
   }

   @Override
   public boolean performAction(ToolItem i, InputEvent event) {
      if (this.frame.isInvalidRecording(i)) {
         Log.info((Object)"==== User clicked Done menu but we have invalid recording so ignoring");
         return true;
      } else if (!this.frame.display.getFlag(i.getName(), "showmenu", Boolean.valueOf(false))) {
         Log.info((Object)"==== User clicked Done and we're configured to just go to preview and not show menu.");
         this.frame.stopRecording();
         return true;
      } else {
         OnDone preset = this.frame.config.getOnDone();
         // A quick-share preset falls back to asking when the quick-share feature is disabled.
         if (preset == OnDone.goto_quick && !AppSettings.isWhatsNextQuickShareEnabled()) {
            preset = OnDone.ask_whatsnext;
         }

         if (preset != OnDone.ask_whatsnext) {
            Log.info((Object)("==== User clicked Done and we're preconfigured to use type: " + preset));
            // Preset names are split on underscores and the second part names the DoneType, e.g.
            // goto_quick gives parts[1] = "quick" and DoneType.quick; valueOf throws if no
            // constant has that name.
            String[] parts = preset.name().split("_");
            this.frame.captureState.setDoneType(DoneType.valueOf(parts[1]));
            this.frame.stopRecording();
            return true;
         } else {
            this.frame.onMenuRequested();
            // If a menu is still held in micMenu, this click closes it through finish() rather
            // than opening a second one.
            if (this.frame.micMenu != null) {
               this.finish();
               return true;
            } else {
               JPanel panel = FormUtils.createBorderPanel();
               EditButton title = new EditButton(this.frame.display, i.getName() + ".menu.titlebar.text");
               panel.add(title, "West");
               EditButton close = new EditButton(this.frame.display, i.getName() + ".menu.titlebar.action", new DoneMenuCancelAction(this));
               panel.add(close, "East");
               JPanel container = FormUtils.createColumnPanel(new Component[0]);
               container.add(panel);
               // The host is whatever frame contains the item's component; cleanup disposes it
               // only when it differs from parentFrame.
               this.window = ComponentUtil.getFrame((Component)this.item.getComponent());
               new DoneMenuBoundsProvider(this);
               DoneOptionHandler ac = new DoneOptionHandler(this, i);
               DoneMenuReplacedListener replace = new DoneMenuReplacedListener(this);
               // The option handler acts on picked entries, and the replace listener keeps micMenu
               // pointing at a submenu once one opens.
               this.frame.micMenu = MenuControl.createMenuInFrame(this.item.getComponent(), this.frame.display, this.window, i.getName() + ".menu", "controlframe", container, (MenuEntrySource)null, Collections.emptyMap(), ac, replace);
               this.frame.micMenu.setKeepOpen(true);
               this.frame.micMenu.getMenuWindow().setAlwaysOnTop(true);
               // The registrations stored in fields here are the ones cleanup undoes.
               this.frame.captureFrame.addListener(this.frameListener = new DoneFrameListener(this));
               this.frame.captureFrame.addListener(this.stateListener = new PreviewRefreshTask(this));
               this.frame.closeHooks.add(this.refreshTask = new ControlFrameUpdateTask(this));
               this.frame.listeners.add(new FrameTickListener(this));
               return true;
            }
         }
      }
   }

   /**
    * Reset only tears the menu down; it skips the untoggle, stopPlayback and dispose steps that
    * finish() adds.
    */
   @Override
   public void reset() {
      this.cleanup(false);
   }

   final void finish() {
      this.cleanup(true);
   }

   /**
    * Each step checks its field and nulls it afterwards, so a second call skips whatever was
    * already undone.
    */
   final void cleanup(boolean finish) {
      if (this.frame.micMenu != null) {
         this.frame.micMenu.hideMenu();
         this.frame.micMenu = null;
      }

      if (this.frameListener != null) {
         this.frame.captureFrame.removeListener(this.frameListener);
         this.frameListener = null;
      }

      if (this.stateListener != null) {
         this.frame.captureFrame.removeListener(this.stateListener);
         this.stateListener = null;
      }

      // The parent frame belongs to the control frame, so only a separate host window is disposed.
      if (this.window != null && this.window != this.frame.parentFrame) {
         this.window.dispose();
         this.window = null;
      }

      this.frame.closeHooks.remove(this.refreshTask);
      // Only finish() ends the session: the item is untoggled, playback stopped and the draggable
      // frame disposed.
      if (finish) {
         this.item.setToggled(false);
         this.frame.stopPlayback();
         this.frame.draggableFrame.dispose2();
      }

   }
}
