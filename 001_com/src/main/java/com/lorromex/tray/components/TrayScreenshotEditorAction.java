package com.lorromex.tray.components;

import com.lorromex.display.Refreshable;
import com.lorromex.editor.StartAppMain;

class TrayScreenshotEditorAction implements Refreshable, Runnable {
    final TrayScreenshotActionLabel label;

    TrayScreenshotEditorAction (final TrayScreenshotActionLabel constructedLabel) {
        label = constructedLabel;
    }

    @Override
    public void refresh () {
        // Ignores the label; refreshing only hides the start app window.
        StartAppMain.getInstance().setVisible(false);
    }

    /** Run when the publish window's owner hides: the same as refresh. */
    @Override
    public void run() {
        refresh();
    }
}
