/*
 * Callback that ignores its input, hides the window of the StartAppMain instance and returns null
 * on every call.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ActionCallback;
import com.lorromex.editor.StartAppMain;

class TrayHeaderStartAppCallback implements ActionCallback {

    final TrayHeaderPanel panel;

    TrayHeaderStartAppCallback (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public Object apply(final Object input) {
        StartAppMain.getInstance().setVisible(false);
        return null;
    }
}
