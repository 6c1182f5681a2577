/*
 * Runnable that finishes an export once copying ends. On success it logs the elapsed time, renames
 * the file written under an extra .mp4 suffix to the expected output path, hides the alert panel
 * and reports success. On a failed copy or a failed rename it puts an error text into the progress
 * panel's PROGRESS replacement, refreshes the panel and reports false.
 */
package com.lorromex.edit;

import com.lorromex.editor.Alerts;

import java.io.File;

class ExportCompletionTask implements Runnable {
    final boolean succeeded;
    final ExportProgressListener context;

    ExportCompletionTask(ExportProgressListener context, boolean succeeded) {
        this.context = context;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        if (this.succeeded) {
            // Elapsed time is now minus context.lengthMs, so that field must hold the start time
            // in milliseconds; a start of 1000 and a clock of 4500 log 3500ms.
            context.task.chooser.logger.info((Object) ("Copy took: " + (System.currentTimeMillis() - context.lengthMs) + "ms"));

            // The copy is looked for at outputFile's path plus .mp4, e.g. clip.tmp becomes
            // clip.tmp.mp4; if no such file exists the rename is skipped and success is still
            // reported.
            File originalFile = new File(context.outputFile.getPath() + ".mp4");

            if (originalFile.exists()) {
                if (!originalFile.renameTo(context.outputFile)) {
                    context.task.chooser.logger.error("Failed to rename file after export: " + originalFile + " -> " + context.outputFile);
                    // The panel is left visible so the error text replaces the progress text; the
                    // lookup falls back to Error! when the property is missing.
                    String msg = context.task.chooser.properties.getStringOrDefault("edit2.choosevideofile.progress", "error", "Error!");
                    context.progressPanel.getReplacements().put("PROGRESS", msg);
                    context.progressPanel.refresh();
                    context.task.callback.onResult(false);
                    return;
                }
            }

            Alerts.hidePanel();
            context.task.callback.onResult(succeeded);
        } else {
            context.task.chooser.logger.error("Failed to copy video file");
            String msg = context.task.chooser.properties.getStringOrDefault("edit2.choosevideofile.progress", "error", "Error!");
            context.progressPanel.getReplacements().put("PROGRESS", msg);
            context.progressPanel.refresh();
            context.task.callback.onResult(succeeded);
        }
    }
}
