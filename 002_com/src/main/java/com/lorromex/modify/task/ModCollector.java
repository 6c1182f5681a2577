package com.lorromex.modify.task;

/**
 * Receives mods from the list task and notifies the edit listener with the last one.
 */
class ModCollector implements ModListener {

    final ModEditTask task;
    long startMS, lengthMS;
    String label;

    ModCollector(ModEditTask task) {
        this.task = task;
    }

    /**
     * Each call overwrites the previous one, so only the last listed selection is kept.
     */
    public void onMod(String type, long startMS, long lengthMS, String label, long trimOffsetMS, boolean hidden) {
        this.startMS = startMS;
        this.lengthMS = lengthMS;
        this.label = label;
    }

    /**
     * With no selections listed, onSelection receives zeros and a null label.
     */
    public void onComplete(boolean successful) {
        if (!successful) {
            task.listener.failed();
        } else {
            task.listener.finished();
        }
    }
}
