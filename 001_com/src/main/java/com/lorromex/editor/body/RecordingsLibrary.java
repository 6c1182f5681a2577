package com.lorromex.editor.body;

/**
 * Reloads the recording's timeline after the library changed the recording.
 */
class RecordingsLibrary {
    final Edit2BaseBody body;

    RecordingsLibrary(Edit2BaseBody body) {
        this.body = body;
    }

    void reload() {
        java.awt.EventQueue.invokeLater(new ReloadRunnable(this));
    }
}
