/*
 * Background editor task that imports one Exporter source into a Location and records the outcome
 * for the task list. run performs the import with progress reporting, clears any publish history
 * stored under the new object's id, queues a backup when Editor asks for one, and hands off to
 * Editor.afterRecordingImported with an ImportDoneNotifier. On failure it sets a doneState and a
 * user-facing detail message. The optional ResultCallback is called last, receiving the imported
 * object on success and null otherwise.
 */
package com.lorromex.editor;

import com.lorromex.NativeDecoder;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.EditorTask.DoneState;
import com.lorromex.userdata.Exporter;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject.ImportInvalidException;
import com.lorromex.userdata.Recording;

final class ImportTask extends EditorTaskBase {
    final Exporter source;
    final String path;
    final Location locations;
    final ResultCallback listener;
    /**
     * -1 means no progress has been reported yet. ImportProgressListener updates this field, and
     * getProgress clamps the -1 to 0.
     */
    int progress = -1;

    ImportTask(LocationObject object, Exporter source, String path, Location locations, ResultCallback listener) {
        super(object);
        this.source = source;
        this.path = path;
        this.locations = locations;
        this.listener = listener;
        this.subtitle = source.getTypeName();
        this.title = Editor.getTaskStartName(path);
    }

    @Override
    public PathHistory getStatusIcon() {
        // An icon is offered only when progress has reached 100 and the state is neither failed
        // nor failedNoRetry.
        if (this.doneState != DoneState.failed && this.doneState != DoneState.failedNoRetry && this.progress == 100) {
            return new TaskLocationObjectOptions(Editor.displayProperties, this.locations, getLocation());
        }
        return null;
    }

    @Override
    public int getProgress() {
        return Math.max(0, this.progress);
    }

    @Override
    public void addMessage(String key, String... value) {
    }

    @Override
    public void run() {
        try {
            this.location = this.locations.importObject(this.source, new ImportProgressListener(this));
            // A failure to clear history is logged only; the import still ends as a success.
            try {
                if (PublishHistory.exists(this.location.getId())) {
                    PublishHistory.delete(this.location.getId());
                }
            } catch (Exception exc) {
                Logger3.error("Failed to clear history after importing: " + this.location, exc);
            }
            // The title switches to the finished form only after a successful import.
            this.title = Editor.getTaskAfterName(this.path);
            this.doneState = DoneState.success;
            if (Editor.needsBackup(this.location)) {
                Logger3.log((Object) ("Auto adding recording to backup: " + this.location));
                Editor.getSyncManager().addToBackup((Recording) this.location);
            }
            Editor.afterRecordingImported(this.location, new ImportDoneNotifier(this));
        } catch (Exception e) {
            // An exception raised while tasks are cancelling marks the import as interrupted, with
            // no detail message.
            if (Editor.isTaskCancelling()) {
                Logger3.log((Object) ("Cancelled import: " + this.source.getTypeName()));
                this.doneState = DoneState.interrupted;
            } else {
                Logger3.error("Failed to import: " + this.source.getTypeName(), e);
                // A cause of DecodeFrameFailed gives the faileddecode message with no retry. An
                // ImportInvalidException gives a message for its invalid type, also with no retry.
                // Any other exception gives a retryable failure whose text is the cause's message
                // if there is a cause, else the exception's own message.
                if (e.getCause() == null || !(e.getCause() instanceof NativeDecoder.DecodeFrameFailed)) {
                    if (e instanceof ImportInvalidException) {
                        this.detail = Editor.displayProperties.getString("editor.import.error", ((ImportInvalidException) e).getInvalidType());
                        this.doneState = DoneState.failedNoRetry;
                    } else {
                        this.detail = Editor.displayProperties.getFormatted("editor.import", "error", FormUtils.replacement("ERROR", e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
                        this.doneState = DoneState.failed;
                    }
                } else {
                    this.detail = Editor.displayProperties.getString("editor.import.error", "faileddecode");
                    this.doneState = DoneState.failedNoRetry;
                }
            }
        }
        // Runs whatever branch was taken, so listeners are told about interruptions and failures
        // too.
        if (this.listener != null) {
            this.listener.onResult(this.doneState == DoneState.success ? this.location : null);
        }
    }
}
