/*
 * Relays archive read progress to the applet's JavaScript callback for the import request, and
 * takes the publish history name from the first entry description that contains a dot.
 */
package com.lorromex.editor;

import com.lorromex.common.SomArchiveReader;

class ProgressListener implements SomArchiveReader.EntryProgress {
    final SomImportTask owner;

    ProgressListener(SomImportTask somImportTask) {
        owner = somImportTask;
    }

    public void onProgress(String description, int progress) {
        String[] split;
        // e.g. "myhistory.xml" sets the name to "myhistory"; once it is set, later entries leave
        // it unchanged.
        if (owner.publishHistoryName == null && description != null && (split = description.split("\\.")) != null && split.length > 1) {
            owner.publishHistoryName = split[0];
        }
        owner.applet.getJsCallBack().call(owner.requestId, "progress", String.valueOf(progress));
    }
}
