/*
 * Pushes each colour picked in the chooser to the capture applet as its playback colour, then
 * redraws playback.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorChangeListener implements ChangeListener {
    final JColorChooser chooser;
    final CaptureApplet applet;
    final ActionPanelController publishPanel;

    ColorChangeListener(ActionPanelController publishPanel, JColorChooser chooser, CaptureApplet applet) {
        this.publishPanel = publishPanel;
        this.chooser = chooser;
        this.applet = applet;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        // Color(int) ignores the alpha byte of getRGB, so the applet always gets an opaque colour.
        Color color = new Color(chooser.getColor().getRGB());
        applet.setPlaybackColor(color);
        applet.updatePlayback(true);
    }
}
