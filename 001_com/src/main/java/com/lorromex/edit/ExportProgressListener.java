/*
 * Receives export progress and completion from the exporter and hands the UI work to the event
 * thread. On completion it also marks the import task finished and unregisters the project's close
 * watcher.
 */
package com.lorromex.edit;

import com.lorromex.common.ValueSink;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.EventQueue;
import java.io.File;

    class ExportProgressListener implements ValueSink {
        final TemplateHtmlPanel progressPanel;
        final CloseWatcher project;
        final long lengthMs;
        final File outputFile;
        final VideoImportTask task;

        ExportProgressListener(
            VideoImportTask task,
            TemplateHtmlPanel progressPanel,
            CloseWatcher project,
            long lengthMs,
            File outputFile) {

            this.task = task;
            this.progressPanel = progressPanel;
            this.project = project;
            this.lengthMs = lengthMs;
            this.outputFile = outputFile;
        }

        @Override
        public void onLongValue(long positionMs) {
            // Each position update becomes its own queued task, so the panel is only touched on
            // the event thread.
            EventQueue.invokeLater(new ExportProgressUpdateTask(this, positionMs));

        }

        @Override
        public void onBooleanValue(boolean succeeded) {
            // The finished flag and the close-watcher removal happen at once on the calling
            // thread. Only the completion display is queued, and it carries the success flag.
            task.finished = true;
            CloseManager.removeCloseWatcher(project);
            EventQueue.invokeLater(new ExportCompletionTask(this, succeeded));
        }
    }
