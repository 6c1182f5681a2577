/*
 * Downloads a recording's video file and sets the recording up locally once it arrives. Progress
 * is logged and written into the shared progress pair. On success it applies replay gain, opens
 * the recording in the editor, then updates the per-recording SyncState and clears the owner's
 * state. Any exception during that setup leaves errorRestoring, and a failed download leaves
 * errorRestoringMobile.
 */
package com.lorromex.cloud.sync;

import com.lorromex.FileVideoUtils;
import com.lorromex.cloud.GetFileRequest;
import com.lorromex.common.Log;
import com.lorromex.common.Pair;
import com.lorromex.edit.EditController;
import com.lorromex.userdata.Recording;

import java.io.File;

class VideoDownloadTask extends GetFileRequest {

    final SyncManager owner;
    final String cloudId;
    final Recording recording;
    final Pair progress;
    final File file;


    VideoDownloadTask(SyncManager owner, String url, File file, String cloudId,
                      Recording recording, Pair progress, File finalFile) {
        // The superclass receives url and file; the file field is set to finalFile, which is the
        // file applyReplayGain later processes.
        super(url, file);
        this.owner = owner;
        this.cloudId = cloudId;
        this.recording = recording;
        this.progress = progress;
        this.file = finalFile;
    }


    @Override
    protected void onProgress(int progress) {
        Log.info("CLOUD SYNC VIDEO Download progress: " + progress +
                " (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")");
        this.progress.setSecond(progress);
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            Log.info("CLOUD SYNC VIDEO Download done starting to setup recording." +
                    " (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")");
            try {
                FileVideoUtils.applyReplayGain(this.file,
                        this.recording.getTmpDir(), this.recording.getId());
                EditController.open(this.recording);
                // Written only after setup succeeds: restoring off, adding-to-backup on, and the
                // check time set to now.
                new SyncState(this.recording, cloudId)
                        .setRestoring(false)
                        .setAddingToBackup(true)
                        .touchLastSyncCheckTime();
                this.owner.clearState(this.recording);
            } catch (Exception ex) {
                Log.error("CLOUD SYNC VIDEO Failed to setup import." +
                        " (cloudId: " + this.cloudId + " localId: " + this.recording.getId() + ")", ex);
                this.owner.setState(this.recording, SyncManager.State.errorRestoring);
            }
        } else {
            this.owner.setState(this.recording, SyncManager.State.errorRestoringMobile);
        }
    }

}
