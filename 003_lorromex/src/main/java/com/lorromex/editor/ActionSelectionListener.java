/*
 * Receives a chosen location and starts a copy of every selected capture id to it; a before hook
 * runs first, and an after hook is posted to the event thread when the batch is not a lone quiet
 * copy.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationCallback;

import java.util.List;

class ActionSelectionListener implements LocationCallback {
    final Runnable beforeRun;
    final List selections;
    final Runnable afterRun;

    ActionSelectionListener(Runnable runnable, List list, Runnable afterRunnable) {
        beforeRun = runnable;
        selections = list;
        afterRun = afterRunnable;
    }

    @Override
    public void accept(String str) {
        // A null location means no choice was made, so nothing runs, not even beforeRun.
        if (str != null) {
            beforeRun.run();
            // Evaluated before any copy starts, so tasks this loop queues don't count; e.g. one
            // selection with no running or failed tasks gives false and afterRun is skipped.
            final boolean runAfter = EditorManager.isBackgroundTaskRunning() || EditorManager.hasFailedTasks() || selections.size() > 1;
            for (Object obj : selections) {
                // Entries must be String capture ids; any other type throws ClassCastException
                // partway through the loop.
                String captureId = (String) obj;
                EditorManager.startCopy(captureId, EditorManager.getRecordingTitle(captureId), str);
            }
            if (runAfter) {
                EditorManager.runOnEventThread(afterRun);
            }
        }
    }
}
