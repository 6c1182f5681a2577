/*
 * Builds and shows the download progress panel. An HTML template from the display properties is
 * filled with the title and 0% progress, then stored as the shared stock panel so later progress
 * updates can reach it. It is then wrapped in a transparent border-layout panel capped at a
 * configured size and shown with a task that cleans up on close.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

final class DownloadProgressDialogTask implements Runnable {
    final String title;

    DownloadProgressDialogTask(String title) {
        this.title = title;
    }

    @Override
    public void run() {
        String html = StockRequester.displayProperties.getText(StockRequester.propertySection, "download.progress.html");
        StockRequester.stockPanel = new TemplateHtmlPanel(html, new String[]{"NAME", this.title, "PROGRESS", "0%"}, new DownloadProgressButtonListener(this));
        Dimension maxSize = StockRequester.displayProperties.getSize(StockRequester.propertySection + ".download.progress");
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setMaximumSize(maxSize);
        panel.setLayout(new BorderLayout());
        panel.add(StockRequester.stockPanel.getPanel(), "Center");
        Alerts.showPanel(panel, new DownloadProgressCloseTask(this));
    }
}
