/*
 * Applies the options panel's custom-or-black background choice to the current capture's stored
 * zoom settings, refreshes playback and saves the choice as backgroundColorShow.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.body.AppletBody;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackgroundColorListener2 implements ChangeListener {
    Boolean lastSelected;
    final EditorOptionsPanel panel;

    BackgroundColorListener2(EditorOptionsPanel panel) {
        this.panel=panel;
        lastSelected=null;
    }

    public void stateChanged(ChangeEvent e) {
        boolean selected = panel.customRadio.isSelected();

        // lastSelected starts null, so the first event only records the state; later events act
        // only when the selection flips.
        if(lastSelected != null && lastSelected != selected) {

            // The shadow box shows only while side bars are visible and custom colour is chosen.
            panel.shadowCheck.setVisible(panel.sideBarsPanel.isVisible() && selected );

            CaptureApplet applet = (CaptureApplet )AppletBody.getApplet();

            SelectionStore store = new SelectionStore(applet.getCaptureId());

            ZoomInfo info = store.getZoomInfo();

            // Custom takes the swatch's background colour; anything else uses black.
            info.backgroundColor = (selected ? panel.colorSwatch.getBackground() : Color.BLACK);

            store.setZoomInfo(info);
            applet.updatePlayback(true);

            EditorController.getSettings().setProperty("backgroundColorShow",selected);
            EditorController.getSettings().save();
        }

        lastSelected = selected;
    }
}
