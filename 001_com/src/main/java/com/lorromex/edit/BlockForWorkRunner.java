/*
 * Runs a FileChosenValidator on a background thread while a progress panel is shown, and reports
 * the outcome through a ResultCallback. startBlocking builds the panel from an HTML template,
 * shows it with a cancel action, and then starts the worker. The thread field holds that worker so
 * the cancel action can interrupt it.
 */
package com.lorromex.edit;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.FileChosenValidator;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class BlockForWorkRunner {
    EditorDisplayProperties properties;
    String name;
    Thread thread;

    public BlockForWorkRunner(EditorDisplayProperties properties, String name) {
        this.properties = properties;
        this.name = name;
    }

    public void startBlocking(final FileChosenValidator task, final ResultCallback callback) {
        try {
            // The template's TITLE placeholder gets the per-name title text, and PROGRESS starts
            // at 0%.
            TemplateHtmlPanel progressView = new TemplateHtmlPanel(this.properties.getText("edit2.blockforwork", "progress.html"), new String[]{"TITLE", this.properties.getText("edit2.blockforwork." + this.name, "title"), "PROGRESS", "0%"}, new BlockForWorkTextListener(this));
            Dimension size = this.properties.getSize("edit2.blockforwork.progress");
            JPanel progressPanel = new JPanel();
            progressPanel.setOpaque(false);
            progressPanel.setMaximumSize(size);
            progressPanel.setLayout(new BorderLayout());
            progressPanel.add(progressView.getPanel(), "Center");
            Alerts.showPanel(progressPanel, new BlockForWorkCancelTask(this, callback));
            this.thread = ThreadUtils.startThread("BlockForWork", new BlockForWorkTask(this, task, progressView, progressPanel, callback));
        } catch (Exception e) {
            Logger3.error("Failed to start " + this.name, e);
            callback.onResult(false);
        }
    }
}
