/*
 * Connects a publish panel to one screenshot. It supplies the shot as the panel's information and,
 * when the panel reports a publish, starts StartAppMain.publish with a fresh
 * PublishPanelCallbacks.
 */
package com.lorromex.editor;

import com.lorromex.display.FloatingWindow;
import com.lorromex.editor.gui.PublishPanel;
import com.lorromex.editor.gui.PublishPanel.Visibility;
import com.lorromex.editor.gui.PublishPanelBase;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.ShotInfo;

final class PublishPanelHandler extends PublishPanelBase {

    final LocalShotInfo				screenshot;
    /**
     * One-element holders: the callbacks read slot zero only when events arrive, so slot zero may
     * be filled after this handler is built.
     */
    final PublishPanel[]			panels;
    final FloatingWindow[]		windows;

    PublishPanelHandler(LocalShotInfo screenshot, PublishPanel[] panels, FloatingWindow[] windows) {
        super();
        this.screenshot = screenshot;
        this.panels = panels;
        this.windows = windows;
    }

    @Override
    public ShotInfo getInformation() {
        return screenshot;
    }

    @Override
    public void onPublished(final String label, Visibility visibility, final String target) {
        StartAppMain.publish(screenshot, visibility, target, new PublishPanelCallbacks(this));
    }
}
