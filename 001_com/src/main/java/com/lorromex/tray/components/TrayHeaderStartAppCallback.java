package com.lorromex.tray.components;

import com.lorromex.common.ActionCallback;
import com.lorromex.editor.StartAppMain;

class TrayHeaderStartAppCallback implements ActionCallback<Void, Void> {

    final TrayHeaderPanel panel;

    TrayHeaderStartAppCallback (final TrayHeaderPanel constructedPanel) {
        panel = constructedPanel;
    }

    @Override
    public Void hideStartApp(final Void input) {
        // Ignores both its input and the panel; it only hides the start app window and returns
        // null, as Void requires.
        StartAppMain.getInstance().setVisible(false);
        return null;
    }
}
