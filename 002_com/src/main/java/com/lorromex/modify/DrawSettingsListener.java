/*
 * Receives width and opacity changes for the capture controller's editor. It writes each value
 * into the editor's field and into its prefs under drawWidth or drawOpacity, then flushes the
 * prefs.
 */
package com.lorromex.modify;

class DrawSettingsListener
implements NumericValueListener {
    final CaptureController listener;

    DrawSettingsListener(CaptureController l) {
        this.listener = l;
    }

    public void setValue(int val) {
        this.listener.editor.drawWidth = val;
        this.listener.editor.prefs.put("drawWidth", (Object)this.listener.editor.drawWidth);
        this.listener.editor.prefs.flush(true);
    }

    public void setValue(float val) {
        this.listener.editor.drawOpacity = val;
        this.listener.editor.prefs.put("drawOpacity", (Object)Float.valueOf(this.listener.editor.drawOpacity));
        this.listener.editor.prefs.flush(true);
    }

    /**
     * The overload is chosen by argument type: an int reaches the width setter and a float reaches
     * the opacity setter.
     */
    void widthChanged(int width) {
        setValue(width);
    }

    void opacityChanged(float opacity) {
        setValue(opacity);
    }
}
