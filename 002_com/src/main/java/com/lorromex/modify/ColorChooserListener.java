/*
 * On each chooser change, makes the picked color the editor's draw color, stores it under the
 * drawColor preference, flushes at once and shows it in the preview panel.
 */
package com.lorromex.modify;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorChooserListener implements ChangeListener {
    final JColorChooser chooser;
    final DrawStylePanel preview;
    final CaptureController owner;

    ColorChooserListener(CaptureController owner, JColorChooser colorChooser, DrawStylePanel PickedColor) {
        this.owner = owner;
        this.chooser = colorChooser;
        this.preview = PickedColor;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        owner.editor.drawColor = chooser.getColor();
        owner.editor.prefs.put("drawColor", owner.editor.drawColor);
        // The flush runs on every change event, so dragging through colors writes the preference
        // many times.
        owner.editor.prefs.flush(true);
        preview.setColor(owner.editor.drawColor);
    }
}
