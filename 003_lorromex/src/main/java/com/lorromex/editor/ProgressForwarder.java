package com.lorromex.editor;

import com.lorromex.common.IntCallback;

/** Passes the export progress of a SomExportTask to the page as ["progress", percent]. */
class ProgressForwarder implements IntCallback {
    final SomExportTask owner;

    ProgressForwarder(SomExportTask owner) {
        this.owner = owner;
    }

    public void onPercent(int percent) {
        owner.applet.getJsCallBack().call(owner.taskId, "progress", String.valueOf(percent));
    }
}
