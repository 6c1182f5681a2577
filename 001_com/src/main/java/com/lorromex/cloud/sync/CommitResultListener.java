/*
 * Receives the progress and completion of one full upload started by CommitTask. Each progress
 * value is logged and written into the task's shared progress pair, and the first progress event
 * marks the start time. On completion it logs timing and size figures for a fully uploaded result,
 * then always hands the result, possibly null, to finishMetadataCommit with state active.
 */
package com.lorromex.cloud.sync;

import com.lorromex.cloud.CloudCommitResult;
import com.lorromex.cloud.CloudRecordingInfo;
import com.lorromex.cloud.CommitListener;
import com.lorromex.common.Log;
import com.lorromex.common.TimeFormatter;

class CommitResultListener implements CommitListener {

    final CommitTask parent;
    /**
     * -1 means no progress event has arrived yet; onCommitComplete then reports 0 ms taken.
     */
    long startTime;

    CommitResultListener(CommitTask parent) {
        this.parent = parent;
        this.startTime = -1;
    }


    @Override
    public void onProgress(int progress) {
        if (this.startTime == -1) {
            this.startTime = System.currentTimeMillis();
        }
        Log.info("CLOUD SYNC Commit progress: " + progress +
                " (cloudId: " + this.parent.cloudId + " localId: " + this.parent.recording.getId() + ")");
        this.parent.progress.setSecond(progress);
    }

    @Override
    public void onCommitComplete(CloudCommitResult result) {
        // Full success means a non-null result whose uploaded KB equals its total KB.
        if (result != null && result.getUploadedKB() == result.getTotalKB()) {
            long actualDuration = this.parent.recording.generateId().getDuration();

            long millisTaken = (this.startTime == -1) ? 0 : System.currentTimeMillis() - this.startTime;
            // Upload time as a percent of recording length, e.g. 30000 ms taken for a 60000 ms
            // recording gives 50. Logs N/A when the duration is 0.
            String percentDuration = (actualDuration > 0) ? ((millisTaken * 100) / actualDuration) + "" : "N/A";

            long sizeInKB = result.getTotalKB();
            // Local size is whole megabytes times 1024, e.g. 5 MB gives 5120 KB, so an upload of
            // 2560 KB reports 50; a size of 0 logs N/A.
            long actualKB = this.parent.recording.getSizeInMb() * 1024;
            String percentForSize = (actualKB > 0) ? ((sizeInKB * 100) / actualKB) + "" : "N/A";
            Log.info("CLOUD SYNC Commit full backup done result: true -- took: " +
                    TimeFormatter.formatDurationText(millisTaken) + " (percent of actual duration: " + percentDuration + "%)  " +
                     "sizeInKB: " + sizeInKB + " (percent of actual size: " + percentForSize + "%) " +
                    "(cloudId: " + this.parent.cloudId + " localId: " + this.parent.recording.getId() + ")");
        } else {
            // A non-null but partly uploaded result also lands here and logs true.
            Log.info("CLOUD SYNC Commit full backup done result: " + (result != null) +
                    " (cloudId: " + this.parent.cloudId + " localId: " + this.parent.recording.getId() + ")");
        }
        this.parent.owner.finishMetadataCommit(this.parent.cloudId, this.parent.recording, CloudRecordingInfo.State.active, result);
    }

}
