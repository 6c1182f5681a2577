package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorPickerListener implements ActionListener {
    final ColorChooserTask picker;

    ColorPickerListener(ColorChooserTask picker) {
        this.picker = picker;
    }

    public void actionPerformed(ActionEvent event) {
        // getRGB packs alpha first. Opaque red gives "ffff0000", which the substring below cuts to
        // "ff0000".
        String str = String.format("%x", new Object[]{Integer.valueOf(this.picker.initialColor.getRGB())});

        // Drop the alpha byte so only the RGB hex digits are passed on
        this.picker.applet.m_jsCallBack.call(this.picker.callbackId, new String[]{str.substring(2)});
        // The dialog is closed only after the callback has been sent.
        this.picker.dialog.dispose();
    }
}
