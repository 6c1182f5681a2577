/*
 * Owns the playback menu. The constructor queues buildMenu on the event thread; buildMenu
 * assembles a title bar, a play button labelled with the current position, and redo and start-over
 * buttons, opens them in a new MainFrame, and registers a drag listener and a close hook. showMenu
 * applies window settings, again whenever a submenu replaces the menu. dismissMenu undoes what
 * buildMenu set up and is shared by reset, the close button and the close hook.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.util.Collections;

import javax.swing.JPanel;

class PlaybackMenuController extends AcceptingItemAction {
   int selected;
   Runnable refreshTask;
   final ToolItem item;
   MainFrame window;
   DraggableFrameListener listener;
   final ControlFrameV2 frame;

   PlaybackMenuController(ControlFrameV2 frame, ToolItem item) {
      this.selected = -1;
      this.frame = frame;
      this.item = item;
      // Queued rather than run inline, so the menu is created on the event thread after
      // construction finishes.
      EventQueue.invokeLater(new PlaybackMenuBuildTask(this));
   }

   @Override
   public boolean performAction(ToolItem i, InputEvent event) {
      // A click on the tool item itself starts a capture and is always reported as handled.
      this.frame.startCapture(i);
      return true;
   }

   final void buildMenu() {
      JPanel panel = FormUtils.createBorderPanel();
      EditButton button = new EditButton(this.frame.display, this.item.getName() + ".menu.titlebar.text");
      panel.add(button, "West");
      EditButton close = new EditButton(this.frame.display, this.item.getName() + ".menu.titlebar.action", new CloseMenuAction(this));
      panel.add(close, "East");
      // The TIME parameter seeds the play button label with frame.position; ResumeRecordingAction
      // later rewrites it.
      EditButton play = new EditButton(this.frame.display, this.item.getName() + ".menu.playbutton", FormUtils.mapOf("TIME", Long.valueOf(this.frame.position)), new PauseToggleAction(this));
      DisplayProperties.Margin margin = this.frame.display.getMargin(this.item.getName() + ".menu.playbutton");
      JPanel buttons = FormUtils.createBorderPanel();
      EditButton redo = new EditButton(this.frame.display, this.item.getName() + ".menu.redotoggle", new ResumeRecordingAction(this, play));
      buttons.add(redo, "West");
      EditButton startOver = new EditButton(this.frame.display, this.item.getName() + ".menu.startover", new StartOverAction(this));
      buttons.add(startOver, "East");
      JPanel container = FormUtils.createColumnPanel(new Component[0]);
      container.add(panel);
      // The play button gets the full configured margin, while the lower row drops the top margin
      // so it sits directly under it.
      JPanel ppWrapper = FormUtils.wrapWithMargin(play, margin.getTop(), margin.getLeft(), margin.getBottom(), margin.getRight());
      container.add(ppWrapper);
      JPanel bottomContainer = FormUtils.wrapWithMargin(buttons, 0, margin.getLeft(), margin.getBottom(), margin.getRight());
      container.add(bottomContainer);
      // Each build gets its own MainFrame, disposed in dismissMenu.
      this.window = new MainFrame();
      PlaybackMenuReplacedListener replace = new PlaybackMenuReplacedListener(this);
      this.frame.micMenu = MenuControl.createMenuInFrame(this.item.getComponent(), this.frame.display, this.window, this.item.getName() + ".menu", "controlframe", container, (MenuEntrySource)null, Collections.emptyMap(), new PlaybackMenuNoopListener(this), replace);
      this.showMenu();
      this.frame.captureFrame.addListener(this.listener = new PlaybackFrameListener(this));
      // The close hook calls dismissMenu, which removes this same hook.
      this.frame.closeHooks.add(this.refreshTask = new PlaybackMenuCloseTask(this));
   }

   final void showMenu() {
      this.frame.micMenu.setKeepOpen(true);
      this.frame.micMenu.getMenuWindow().setAlwaysOnTop(true);
      // Bounds come from the draggable frame's screen, so the menu stays on that display.
      this.frame.micMenu.getMenuWindow().setBoundingAreaService(new PlaybackMenuBoundsProvider(this));
      this.frame.micMenu.reposition();
   }

   @Override
   public void reset() {
      this.dismissMenu();
   }

   /**
    * Every step checks its field first and nulls it afterwards, so repeated calls do nothing more.
    */
   final void dismissMenu() {
      if (this.frame.micMenu != null) {
         this.frame.micMenu.hideMenu();
         this.frame.micMenu = null;
      }

      if (this.listener != null) {
         this.frame.captureFrame.removeListener(this.listener);
         this.listener = null;
      }

      if (this.window != null) {
         this.window.dispose();
         this.window = null;
      }

      this.frame.closeHooks.remove(this.refreshTask);
   }
}
