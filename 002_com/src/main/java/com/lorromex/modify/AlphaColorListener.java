/*
 * Forwards each change event from a Swing color chooser to a preview panel by passing the
 * chooser's current color to applyPickedColor, so the panel follows the selection as it changes.
 */
package com.lorromex.modify;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AlphaColorListener implements ChangeListener {
    final ColorPreviewPanel target;
    final TextAndBackgroundColorAction owner;
    final JColorChooser chooser;

    AlphaColorListener(TextAndBackgroundColorAction owner, ColorPreviewPanel inputPanel, JColorChooser colorChooser) {
        this.owner = owner;
        this.target = inputPanel;
        this.chooser = colorChooser;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        target.applyPickedColor(chooser.getColor());
    }
}
