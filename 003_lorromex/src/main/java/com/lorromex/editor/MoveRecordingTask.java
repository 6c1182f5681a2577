/*
 * Moves a recording's files as a background task. run copies each file from sourceRoot into
 * sourceDir under a newly generated id, then deletes the old id and records the new place with
 * EditorManager. Progress goes out as doRecordingMove broadcasts from setProgress, and notifyEvent
 * turns such events into the percentage hint. On any exception the old id is restored and the
 * partial copy is deleted, and doneState tells an interruption from a failure.
 */
package com.lorromex.editor;

import java.io.File;
import java.util.List;

import com.lorromex.common.FileUtil;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;

class MoveRecordingTask extends BackgroundTaskBase {
    /**
     * Starts at -1 so the first setProgress, even for 0, is broadcast.
     */
    private int lastProgress = -1;
    final String oldId;
    final String newLocation;
    final TmpDir sourceDir;
    final List files;
    final String recordingId;
    final TmpDir sourceRoot;
    final String previousId;
    MoveRecordingTask(String recordingId, String oldId, String newLocation, TmpDir sourceDir, List files, String nameGroup, TmpDir sourceRoot, String previousId) {
        super(recordingId);
        this.oldId = oldId;
        this.newLocation = newLocation;
        this.sourceDir = sourceDir;
        this.files = files;
        this.recordingId = nameGroup;
        this.sourceRoot = sourceRoot;
        this.previousId = previousId;

        status = oldId;
        summary = String.format("Moving to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>",newLocation,newLocation);
    }

    public void notifyEvent(String eventName, String...params) {
        if (eventName.equals("doRecordingMove")) {
           // Example: a broadcast of "42" sets the hint to "42%".
           this.hint = params[0]+"%";
        }
    }

    public void run() {

        // The new id comes from the target directory; beginWrite and endWrite bracket the copying
        // under that id.
        String newId = CaptureSessionManager.generateId(sourceDir);
        try {
            TmpDir.beginWrite(newId);
            // Each file gets an equal share of 100; with 4 files the step is 25 and progress reads
            // 25, 50, 75, 100.
            float progressStep = 100f/files.size();
            Logger.info((Object) ("Moving id " + recordingId + " to " + newId));
            long start = System.currentTimeMillis();
            float currentProgress = 0f;
            for (String fname : (List<String>) files) {
                String from = sourceRoot.getPath()+fname;
                // Only the first occurrence of recordingId in the file name becomes newId; its
                // dots are escaped so the regex matches them literally.
                String to = sourceDir.getPath()+fname.replaceFirst(recordingId.replace(".","\\."),newId);
                File fileFrom = new File(from);
                File fileTo = new File(to);
                Logger.info((Object) ("MOVE copying file: " + fileFrom));
                // MoveProgressMapper receives this file's starting progress and its share.
                FileUtil.copyFile(fileFrom,fileTo,new MoveProgressMapper(this,currentProgress,progressStep));
                // Keeps the copy's modification time equal to the source's.
                fileTo.setLastModified(fileFrom.lastModified());
                currentProgress += progressStep;
                // The int cast truncates, so with 3 files a step of 33.33 reports 33, 66, 99
                // before the final 100.
                setProgress((int)currentProgress);
            }
            Logger.info((Object) ("Move took: " + (System.currentTimeMillis()-start) + "ms"));
            setProgress(100);
            // The old files are deleted only after the whole copy has ended, so a failure part way
            // leaves them in place.
            TmpDir.endWrite(newId);
            TmpDir.delete(recordingId);
            EditorManager.setMovedInfo(recordingId, new MovedInfo(newId,sourceDir.getDirectory().getPath()));
            summary = String.format("Moved to <a style=\"font-weight:bold;\" href=\"goto-location:%s\">%s</a>",newLocation,newLocation);
            doneState = EditorTask.DoneState.success;
        } catch (Exception e) {
            TmpDir.restore(recordingId);
            // If the source folder is on screen in the recordings view, the view moves to
            // previousId.
            if (EditorManager.resources.getState()==EditorDisplayProperties.State.recordings && EditorManager.currentLocation().equals(sourceRoot))
                EditorManager.gotoLocation(previousId);

            // A cancel sets pending before cancelling, so the exception counts as an interruption
            // rather than an error.
            if (EditorManager.isPending()) {
                Logger.info((Object) ("Cancelled move for id: " + recordingId));
                doneState = EditorTask.DoneState.interrupted;
            } else {
                Logger.error("Failed to move for id: " + recordingId,e);
                doneState = EditorTask.DoneState.failed;
                hint = "Error moving recording.";
            }
            Logger.info((Object) ("Trying to clean up failed newId: " + newId));
            // The partial copy under newId is deleted in both cases.
            TmpDir.delete(newId);

        }
    }

    void setProgress(int percent) {
        // Repeated percentages are dropped; only changes are broadcast.
        if (percent != lastProgress) {
            lastProgress = percent;
            EditorNotifier.broadcast("doRecordingMove", String.valueOf(percent));
        }
    }

    // Lets the copy progress listener report progress through the private setter.
    static void reportProgress(MoveRecordingTask task, int percent) {
        task.setProgress(percent);
    }
}
