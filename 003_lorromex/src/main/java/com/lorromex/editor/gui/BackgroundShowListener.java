/*
 * Reacts to the background checkbox by showing or hiding its options, putting the background
 * colour into the capture's zoom info, redrawing playback and saving the choice to the editor
 * settings. Nothing happens unless the checked state differs from the previous event, so repeated
 * change events with the same value are ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackgroundShowListener implements ChangeListener {
    /**
     * Null until the first event; after that it holds the checkbox state seen on the previous
     * event.
     */
    Boolean lastSelected;
    final EditToolbar panel;
    
    BackgroundShowListener(EditToolbar panel) {
      this.panel = panel;
      lastSelected = null;
    }
    
    public void stateChanged(ChangeEvent arg0) {
      boolean isChecked = panel.backgroundCheck.isSelected();

      // the first event only records the state
      if (lastSelected != null && lastSelected.booleanValue() != isChecked) {
        // The options show only when the surrounding group is visible and the box is checked.
        panel.backgroundOptions.setVisible(panel.backgroundGroup.isVisible()
            && isChecked);

        CaptureApplet capApplet = (CaptureApplet) AppletBody.getApplet();
        SelectionStore ss = SelectionStore.getInstance(capApplet
            .getCaptureId());
        ZoomInfo zi = ss.getZoomInfo();

        // Unchecked means black; checked means the colour shown in the preview swatch.
        zi.backgroundColor = isChecked ? panel.backgroundColorPreview
            .getBackground() : Color.BLACK;
        // The edited zoom info is written back so the store holds the new colour before playback
        // is redrawn.
        ss.setZoomInfo(zi);
        capApplet.updatePlayback(true);
        EditorManager.getSettings().put(
            "backgroundColorShow",
            Boolean.valueOf(isChecked));
        EditorManager.getSettings().save();
      }

      // Recorded on every event, including the first and the unchanged ones.
      lastSelected = isChecked;
    }
  }
