/*
 * When the toolbar's shadow checkbox changes selection, it writes the new value into the current
 * project's ZoomInfo through SelectionStore. It then marks the applet modified and saves the value
 * as "backgroundShadow". shadowOn starts false, so a checkbox that starts selected is acted on at
 * its first event.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ShadowToggleListener
   implements ChangeListener
{
   ShadowToggleListener(EditToolbar e)
   {
      panel = e; shadowOn = false;
   }
   public void stateChanged(ChangeEvent arg0) {
      // Change events also fire for rollover and press states, and this comparison ignores them.
      if (shadowOn != panel.shadowCheck.isSelected()) {
         shadowOn = panel.shadowCheck.isSelected();
         CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
         SelectionStore store = SelectionStore.getInstance(applet.getProject());
         ZoomInfo info = store.getZoomInfo();
         info.showShadow = shadowOn;
         store.setZoomInfo(info);
         applet.setModified(true);
         EditorManager.getSettings().put("backgroundShadow", Boolean.valueOf(shadowOn));
         EditorManager.getSettings().save();
      }
   }
   
   boolean shadowOn;
   final EditToolbar panel;
}
