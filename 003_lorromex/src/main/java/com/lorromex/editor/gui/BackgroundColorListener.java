/*
 * Reacts to changes of the custom-color radio button in the action panel. When its selection
 * flips, it shows the drop-shadow checkbox only while the side bars are visible and custom color
 * is on. It switches the applet's playback color between the side-bar color panel's background and
 * black, redraws playback, and saves the choice as "backgroundColorShow".
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorManager;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackgroundColorListener
   implements ChangeListener
{
   BackgroundColorListener(ActionPanelController e, CaptureApplet a)
   {
      editor = e; applet = a; lastSelected = null;
   }
   public void stateChanged(ChangeEvent arg0) {
      boolean state = editor.customColorRadio.isSelected();
      // The first notification only records the state; later ones react to real changes.
      if ((lastSelected != null) && (lastSelected.booleanValue() != state))
      {
         editor.dropShadowCheck.setVisible((editor.sideBarsPanel.isVisible()) && (state));
         applet.setPlaybackColor(state ? editor.sideBarColorPanel.getBackground() : Color.BLACK);
         applet.updatePlayback(true);
         EditorManager.getSettings().put("backgroundColorShow", Boolean.valueOf(state));
         EditorManager.getSettings().save();
      }
      lastSelected = Boolean.valueOf(state);
   }
   /**
    * Null until the first event arrives; after that it holds the radio's selection as of the
    * previous event.
    */
   Boolean lastSelected;
   final CaptureApplet applet;
   final ActionPanelController editor;
}
