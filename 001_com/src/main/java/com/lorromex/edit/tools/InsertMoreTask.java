/*
 * Runs one insert of the recording at location into the files for name. It blocks closing, loads
 * the mark positions, pauses syncing, cancels any playback transcode, and inserts by one of two
 * paths depending on whether the location's file is available. A cancel is signalled through
 * owner.clearText, which the cancel supplier reads during the insert and which is checked
 * afterwards to decide on the cleanup call. Outcomes travel back through the succeeded and aborted
 * fields and owner.location. After the catch, the task removes its close watcher and posts
 * AutoFinishRunnable to the event thread.
 */
package com.lorromex.edit.tools;

import com.lorromex.VideoPlaybackTranscodeService;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.edit.RecordingInserter;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.Editor;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ModInsertMore;
import com.lorromex.modify.RecordingMod;
import com.lorromex.userdata.LocationObject;

import java.awt.EventQueue;

class InsertMoreTask implements Runnable
{
    final InsertMore owner;
    final String name;
    final TemplateHtmlPanel editor;
    final LocationObject location;
    final ResultCallback callback;

    /**
     * Takes the insert call's return value and stays false if anything throws before that call
     * returns.
     */
    boolean succeeded;
    /**
     * Set to true by InsertMoreProgressListener when a negative progress value arrives.
     */
    boolean aborted;

    InsertMoreTask(InsertMore owner, String name, TemplateHtmlPanel editor, LocationObject location, ResultCallback callback)
    {
        this.owner = owner;
        this.name = name;
        this.editor = editor;
        this.location = location;
        this.callback = callback;
        this.succeeded = false;
        this.aborted = false;
    }

    @Override
    public void run()
    {
        {
            InsertMoreCancelCheck canCheck = new InsertMoreCancelCheck(this);
            try
            {
                // This watcher refuses every close request, so closing is blocked from here until
                // it is removed after the insert.
                CloseManager.addCloseWatcher(canCheck);

                // The mark positions are stored on the owner, so they outlive this task and are
                // passed to whichever insert path runs.
                owner.drawings = AudioEditSource.loadMarkPositions(owner.editContext.getSelections().getTmpDir(), name);

                // Timing starts after the marks are loaded, so the logged time covers the sync
                // pause, the transcode cancel and the insert itself.
                long t1 = System.currentTimeMillis();

                final InsertMoreCancelSupplier canceled = new InsertMoreCancelSupplier(this);
                final InsertMoreProgressListener progress = new InsertMoreProgressListener(this);
                try
                {
                    // Syncing is paused for the insert and resumed in the finally
                    // block, even when the insert throws.
                    Editor.getSyncManager().pause();

                    VideoPlaybackTranscodeService.cancelTranscode();

                    // Only this path gets the undo id, the range and the cancel supplier.
                    // The other path takes neither and can only be stopped through progress.
                    if (owner.isFileAvailable(location)) {
                        Logger3.info((Object) "---- USING BETA InsertMore with mp4");
                        succeeded = RecordingInserter.insertRecording(owner.editContext.getSelections().getTmpDir(),
                                name,
                                location.getTmpDir(),
                                location.getId(),
                                owner.undoId,
                                owner.range,
                                owner.editContext.getTimeline().getFrameRate(),
                                owner.drawings,
                                canceled,
                                progress);
                    } else {
                        Logger3.info((Object) "---- USING OLD InsertMore");
                        succeeded = ModInsertMore.insertMore(owner.editContext.getSelections().getTmpDir(),
                                                        name,
                                                        location.getTmpDir(),
                                                        location.getId(),
                                                        owner.editContext.getTimeline().getFrameRate(),
                                                        owner.drawings,
                                                        progress);
                    }
                }
                finally
                {
                    Editor.getSyncManager().resume();
                }

                long t2 = System.currentTimeMillis();

                Logger3.info((Object) ("Insert More tool: " + (t2 - t1) + "ms"));
                
                // this should only be set if insert done and not cancelled
                if (succeeded && !owner.clearText)
                    owner.location = location;
                
            }
            catch (Exception e)
            {
                // Any exception from loading, inserting or logging ends up here, leaving
                // owner.location unchanged, and the run carries on to the cleanup steps.
                Logger3.error("Failed to insertmore", e);
            }

            // The cancel check runs even after a failure, so a cancelled insert reaches this call
            // whether or not the insert threw.
            if (owner.clearText)
            {
                Logger3.info((Object) ("Insert was cancelled so trying to delete files for name: " + name));
                new RecordingMod(owner.editContext.getSelections()).hasContent(name);
            }

            // This sits outside the try, so closing is allowed again even when the insert threw an
            // exception.
            CloseManager.removeCloseWatcher(canCheck);

            // finish on the event thread
            EventQueue.invokeLater(new AutoFinishRunnable(this));
        }
    }
}
