/*
 * Wraps another EditorHost so that showing a panel blocks the UI. It sets Alerts.uiBlocked, tells
 * each registered BooleanCallback, and may hide all floating windows before delegating. hidePanel
 * delegates first, then unblocks, notifies again and restores the windows it hid.
 */
package com.lorromex.editor;

import com.lorromex.display.FloatingWindow;

import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

final class FloatingWindowSuspender implements EditorHost {

   final EditorHost delegate;
   /**
    * Holds the windows hidden by the last showPanel, or null when none await restoring; only one
    * set is kept, so calls pair show with hide.
    */
   Set hiddenWindows;

   FloatingWindowSuspender(EditorHost delegate) {
      this.delegate = delegate;
      hiddenWindows = null;
   }

   @Override
   public EditorDisplayProperties getProperties() {
      return delegate.getProperties();
   }

   @Override
   public void showPanel(JPanel panel, boolean dragSource, Runnable removalCallback) {
      Alerts.uiBlocked = true;
      for (BooleanCallback callback : (List<BooleanCallback>) Alerts.listeners) {
         callback.accept(Alerts.uiBlocked);
      }

      if (Alerts.enabled) {
         hiddenWindows = FloatingWindow.hideAllWindows();
      }
      Alerts.enabled = true;

      delegate.showPanel(panel, dragSource, removalCallback);
   }

   @Override
   public void hidePanel() {
      delegate.hidePanel();
      Alerts.uiBlocked = false;
      for (BooleanCallback callback : (List<BooleanCallback>) Alerts.listeners) {
         callback.accept(Alerts.uiBlocked);
      }
      if (hiddenWindows != null) {
         FloatingWindow.showWindows(hiddenWindows);
         hiddenWindows = null;
      }
   }
}
