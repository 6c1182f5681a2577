package com.lorromex.editor.body;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EnabledCheck;

import java.awt.EventQueue;

class CancelConfirmation implements EnabledCheck {
    final DetailBody body;
    final String id;

    CancelConfirmation(DetailBody detailBody, String s) {
        body = detailBody;
        id = s;
    }

    /**
     * Returns true when no tasks run for this id. On a Mac, running tasks are cancelled and true
     * is returned. Elsewhere TasksRunningMessageTask is queued and false is returned.
     */
    public boolean isEnabled() {
        java.util.Set set = EditorController.getRunningTasks(id);
        boolean enabled = set.isEmpty();
        if(!enabled)
            if(Platform.isMac()) {
                Log.info("Just doing cancel on mac since can't show message at this point.");
                CaptureTmpDir.cancel(id);
                enabled = true;
            } else {
                EventQueue.invokeLater(new TasksRunningMessageTask(this));
                enabled = false;
            }
        return enabled;
    }
}
