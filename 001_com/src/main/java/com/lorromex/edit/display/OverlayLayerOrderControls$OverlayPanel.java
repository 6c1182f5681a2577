package com.lorromex.edit.display;

import com.lorromex.edit.overlay.Overlay;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps an entry's label and keeps its overlay, so applyOrder can read the order back from the
 * box's children.
 */
class OverlayLayerOrderControls$OverlayPanel extends JPanel
{
    Overlay overlay;

    public OverlayLayerOrderControls$OverlayPanel(Overlay overlay, JComponent component)
    {
        super(new BorderLayout());

        add(component, BorderLayout.CENTER);
        setOpaque(false);

        this.overlay = overlay;
    }
}
