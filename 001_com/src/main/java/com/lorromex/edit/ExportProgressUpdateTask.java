/*
 * Writes the export position as a whole-number percent into the progress panel's PROGRESS
 * replacement, then refreshes the panel.
 */
package com.lorromex.edit;

    class ExportProgressUpdateTask implements Runnable {

        final ExportProgressListener parent;
        final long positionMs;

        ExportProgressUpdateTask(ExportProgressListener parent, long positionMs) {
            this.parent = parent;
            this.positionMs = positionMs;
        }

        @Override
        public void run() {
            // Divides by the task's lengthMs, not the listener's. For example, 4500 of 9000 ms
            // gives 50, and any result above 100 is shown as 100%.
            int progressPercent = (int)((positionMs * 100L) / parent.task.lengthMs);
            String progressPercentStr = String.valueOf(Math.min(progressPercent, 100)) + "%";
            parent.progressPanel.getReplacements().put(
                "PROGRESS",
                progressPercentStr);
            parent.progressPanel.refresh();
        }
    }
