/*
 * Runs on the Swing event thread and forwards one pointer position to every TrayActionLabel in one
 * tab's panel, so each label can update its hover card.
 */
package com.lorromex.tray;

import com.lorromex.tray.components.TrayActionLabel;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPanel;

class ActionLabelHoverUpdate implements Runnable {
    final ActionLabelHoverAdapter adapter;
    final Point point;

    ActionLabelHoverUpdate(final ActionLabelHoverAdapter adapter, final Point point) {
        this.adapter = adapter;
        this.point = point;
    }

    @Override
    public void run() {
        // Nothing happens unless the tray UI and its tabbed panel are on screen and the UI's
        // visible and hasComponent flags are both false. Tabs other than the screenshots and
        // videos tabs are ignored.
        if (!this.adapter.ui.visible && !this.adapter.ui.hasComponent && this.adapter.ui.isShowing() && TrayUi.tabbedPanel.isShowing()) {
            final String activeTabName = TrayUi.tabbedPanel.getSelectedTab();
            if (activeTabName.equals(TrayUi.screenshotsPanelName) || activeTabName.equals(TrayUi.videosPanelName)) {
                JPanel clientPanel = this.adapter.ui.videosPanel;
                if (activeTabName.equals(TrayUi.videosPanelName)) {
                    clientPanel = this.adapter.ui.screenshotsPanel;
                }
                for (final Component component : clientPanel.getComponents()) {
                    if (component instanceof TrayActionLabel) {
                        ((TrayActionLabel) component).updateHoverCard(this.point);
                    }
                }
            }
        }
    }
}
