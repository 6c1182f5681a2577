/*
 * Runnable that PresetChangeListener queues on the Swing event thread; it re-syncs every preset
 * toggle under the target component with the overlay's current values.
 */
package com.lorromex.edit.overlay.editors.generic;

import com.lorromex.edit.overlay.Overlay;

import javax.swing.JComponent;

class PresetSelectionTask implements Runnable {

    final PresetChangeListener listener;
    final JComponent target;
    final Overlay overlay;

    PresetSelectionTask(PresetChangeListener listener, JComponent target, Overlay overlay) {
        this.listener = listener;
        this.target = target;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        PresetPanelFactory.applyPresetSelection(target, overlay);
    }
}
