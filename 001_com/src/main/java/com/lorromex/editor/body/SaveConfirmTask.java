/*
 * Registers the body's close watchers: a save prompt when configuration allows it, and a done
 * handler while the recording's sync state is busy. The two checks are independent, so either,
 * both or neither watcher may be added. Each watcher is stored on the owner so later steps can
 * remove it.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

class SaveConfirmTask implements Runnable {
    final Edit2Body owner;

    SaveConfirmTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        // The prompt is set up only when scheduleLoadComplete returns false and
        // saveOrNot.confirm.enabled, which defaults to true, is on.
        if (!EditorDisplayProperties.scheduleLoadComplete() && owner.properties.getBoolean(owner.configPrefix, "saveOrNot.confirm.enabled", Boolean.valueOf(true))) {
            String msg = owner.properties.getText(owner.configPrefix, "saveOrNot.confirm.msg");
            String ok = owner.properties.getText(owner.configPrefix, "saveOrNot.confirm.ok");
            String cancel = owner.properties.getText(owner.configPrefix, "saveOrNot.confirm.cancel");
            owner.saveConfirmWatcher = new SaveConfirmCallback(this, msg, ok, cancel);
            CloseManager.addCloseWatcher(owner.saveConfirmWatcher);
        }
        // The sync state is checked once, here; a recording that becomes busy later gets no done
        // watcher from this task.
        if (Editor.getSyncManager().getState(owner.recording).isBusy()) {
            owner.doneWatcher = new ReadyCallback(this);
            CloseManager.addCloseWatcher(owner.doneWatcher);
        }
    }
}
