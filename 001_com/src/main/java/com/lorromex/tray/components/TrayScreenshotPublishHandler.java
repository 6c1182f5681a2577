/*
 * Publish panel callback for a screenshot. It supplies the label's shot info to the panel. When
 * publishing is confirmed, it hands that info, with the chosen visibility and description, to
 * StartAppMain together with a listener that reports progress back to the first panel and window.
 */
package com.lorromex.tray.components;

import com.lorromex.display.FloatingWindow;
import com.lorromex.editor.StartAppMain;
import com.lorromex.editor.gui.PublishPanel;
import com.lorromex.editor.gui.PublishPanelBase;
import com.lorromex.tray.information.LocalShotInfo;
import com.lorromex.tray.information.ShotInfo;

class TrayScreenshotPublishHandler extends PublishPanelBase {

    LocalShotInfo info;
    final PublishPanel[] panels;
    final FloatingWindow[] windows;
    final TrayScreenshotActionLabel label;

    TrayScreenshotPublishHandler (final TrayScreenshotActionLabel constructedLabel, final PublishPanel[] constructedPanels, final FloatingWindow[] constructedWindows) {
        label = constructedLabel;
        panels = constructedPanels;
        windows = constructedWindows;
        // The info is read only once, at construction.
        info = label.getActionType();
    }

    @Override
    public ShotInfo getInformation() {
        return info;
    }

    @Override
    public void onPublished(final String url, final PublishPanel.Visibility visibility, final String description) {
        StartAppMain.publish(info, visibility, description, new TrayScreenshotPublishListener(this));
    }
}
