package com.lorromex.edit;

class ExportStopTask implements Runnable {
    final VideoImportTask exportState;

    ExportStopTask(VideoImportTask exportState) {
        this.exportState = exportState;
    }

    @Override
    public void run() {
        // Skips finishing an encoder that has already finished, but the listener is told false either
        // way.
        if (!exportState.finished) {
            exportState.encoder.finish();
        }

        exportState.callback.onResult(false);
    }
}
