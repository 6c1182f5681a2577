/*
 * Evaluates named conditions for the editor's content. Fixed keys check task state, the temporary
 * location and the platform. Keys starting with showOption come from stored settings when present.
 * Every other key, including unstored showOption keys, is read from the editor.option resources
 * with a default of true.
 */
package com.lorromex.editor;

import com.lorromex.common.AppDefaults;
import com.lorromex.common.ConditionChecker;
import com.lorromex.common.Platform;

final class TaskFilter implements ConditionChecker {

    public boolean check(String key) {
        if (key.equals("TASKS_IN_PROGRESS")) {
            return EditorController.isBackgroundTaskRunning() || EditorController.hasFailedTask();
        } else if (key.equals("TASKS_WAITING")) {
            return EditorController.hasTaskWithStatus(Editor.TaskStatus.Status.waiting);
        } else if (key.equals("DefaultLocation")) {
            return EditorController.currentTmpDir.equals(AppDefaults.defaultLocation);
        } else if (key.equals("!DefaultLocation")) {
            return !(EditorController.currentTmpDir.equals(AppDefaults.defaultLocation));
        } else if (key.equals("win")) {
            return Platform.isWindows();
        } else if (key.equals("!win")) {
            return !Platform.isWindows();
        } else if (key.equals("mac")) {
            return Platform.isMac();
        } else if (key.startsWith("showOption") && EditorController.getSettings().contains(key)) {
            return (Boolean)EditorController.getSettings().getValue(key, Boolean.TRUE);
        } else {
            return EditorController.resources.getBooleanValue("editor.option", key, Boolean.TRUE);
        }
    }
}
