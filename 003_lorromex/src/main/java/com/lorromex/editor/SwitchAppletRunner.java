/*
 * Hides the applet, clears the dialog host, then reports the dialog host's shown state to the
 * visibility listener, after the clear so the listener sees the new state.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;

class SwitchAppletRunner implements Runnable {
    final VisibilityListener listener;

    SwitchAppletRunner(VisibilityListener visibilityListener) {
        listener = visibilityListener;
    }

    public void run() {
        AppletBody.setAppletVisible(false);
        DialogHost.host.clear();
        listener.onVisibilityChanged(DialogHost.isShown());
    }
}
