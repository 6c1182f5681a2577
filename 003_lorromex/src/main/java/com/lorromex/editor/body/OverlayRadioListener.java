package com.lorromex.editor.body;

import java.awt.Component;
import java.util.Map;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The custom image fields are usable only while the custom image choice is selected.
 */
class OverlayRadioListener implements ChangeListener {
    final OverlayImageTask owner;
    final Map els;
    final JRadioButton custimgRadio;

    OverlayRadioListener(OverlayImageTask owner, Map els, JRadioButton custimgRadio) {
        this.owner = owner;
        this.els = els;
        this.custimgRadio = custimgRadio;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean custom = custimgRadio.isSelected();
        ((Component) els.get("arg2")).setEnabled(custom);
        ((Component) els.get("arg4")).setEnabled(custom);
        owner.owner.body.imageEnabled = custom;
    }
}
