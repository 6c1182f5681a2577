/*
 * Evaluates the named conditions used by editor content: fixed names test task state, temp
 * location and platform, "showOption" names read stored settings, "hasPublishHistory:NAME" checks
 * for a publish history, and anything else falls back to the editor.option resource, default true.
 */
package com.lorromex.editor;

import com.lorromex.common.ConditionEvaluator;
import com.lorromex.common.Logger;
import com.lorromex.common.Platform;
import com.lorromex.common.ScalingUtils;

class StateConditionEvaluator implements ConditionEvaluator {
    @Override
    public boolean evaluate(String str) {
        // Order matters: exact names are tested before the prefix checks.
        if (str.equals("TASKS_IN_PROGRESS")) {
            return EditorManager.isBackgroundTaskRunning() || EditorManager.hasFailedTasks();
        }
        if (str.equals("TASKS_WAITING")) {
            return EditorManager.hasTaskWithStatus(Editor.TaskStatus.Status.waiting);
        }
        if (str.equals("DefaultLocation")) {
            return EditorManager.currentTmpDir.equals(ScalingUtils.defaultLocation);
        }
        if (str.equals("!DefaultLocation")) {
            return !EditorManager.currentTmpDir.equals(ScalingUtils.defaultLocation);
        }
        if (str.equals("win")) {
            return Platform.isWindows();
        }
        if (str.equals("!win")) {
            return !Platform.isWindows();
        }
        if (str.equals("mac")) {
            return Platform.isMac();
        }
        // A showOption key with no stored setting falls through to the resource lookup rather than
        // taking the default here.
        if (str.startsWith("showOption") && EditorManager.getSettings().contains(str)) {
            return (Boolean) EditorManager.getSettings().get(str, (Object) Boolean.valueOf(true));
        }
        // e.g. "hasPublishHistory:abc" checks "abc"; without a colon it logs a warning and falls
        // through to the resource lookup.
        if (str.startsWith("hasPublishHistory")) {
            String[] parts = str.split(":", 2);
            if (parts.length == 2) {
                return PublishHistory.exists(parts[1]);
            }
            Logger.warn("Failed to split if case for hasPublishHistory test: " + str);
        }
        return EditorManager.resources.getBoolean("editor.option", str, Boolean.valueOf(true));
    }
}
