package com.lorromex.edit;

class ExportStopTask implements Runnable {
    final VideoImportTask exportState;

    ExportStopTask(VideoImportTask exportState) {
        this.exportState = exportState;
    }

    @Override
    public void run() {
        // Skips stopping a process that has already stopped, but the listener is told false either
        // way.
        if (!exportState.stopped) {
            exportState.process.stop();
        }

        exportState.listener.onFinished(false);
    }
}
