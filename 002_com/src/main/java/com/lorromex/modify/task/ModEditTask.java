/*
 * Runs one mod edit for a capture on a background thread. It loads the capture's stored
 * selections, then either appends a new selection of the requested type, sized around up to two
 * cut marks, or picks an existing one by index. It then hands a ModEditorContext to the editor
 * chosen for that type. Afterwards it drops an unfinished new selection, deletes or shifts cut
 * marks, and notifies the listener, re-listing mods through ModListTask and ModCollector when the
 * edit succeeded. onDone may come from another thread; it sets the cancelled flag and interrupts
 * the worker recorded by run.
 */
package com.lorromex.modify.task;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.ModSelections;
import com.lorromex.ModType;
import com.lorromex.capture.tasks.DoneCallback;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.modify.AddAudioEditor;
import com.lorromex.modify.ArgsReporter;
import com.lorromex.modify.CompleteCutRejector;
import com.lorromex.modify.ExistingCopier;
import com.lorromex.modify.HideWebCamValidator;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.ModifiedMediaSource;
import com.lorromex.modify.OverlayEditor;
import com.lorromex.modify.Recorder;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.SpeedChangeHandler;
import com.lorromex.modify.TrimModifier;
import com.lorromex.modify.WavFileHandler;
import com.lorromex.modify.ModSelectedZoomEditorOld;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ModSelectedZoomEditor;
import com.lorromex.modify.ZoomRecorder;

import java.awt.Container;
import java.util.List;
import java.util.SortedSet;

/**
 * Modification editing in a background thread.
 */
public class ModEditTask implements DoneCallback, Runnable {

    /**
     * The capture name opens the selection store, loads the cut marks and resolves the marks file.
     */
    String captureName;
    /**
     * -1 means a new selection is being created (second constructor); otherwise it indexes the
     * stored selections.
     */
    int editIndex;
    /**
     * Stays null when editing an existing selection; run then fills it from the stored selection
     * before choosing an editor.
     */
    ModSelections.Type type;
    String displayName;
    Container container;
    FrameDisplaySettings displayState;
    long captureDurationMS;
    int frameRate;
    /**
     * Can be null; the final completion notifications in run are skipped when it is.
     */
    EditListener listener;

    long selectionStartMS;
    /**
     * Holds whatever getLenMS returns for the chosen selection.
     */
    long selectionEndMS;
    private Thread worker;

    /**
     * True if editing an existing selection.
     */
    boolean editing;
    /**
     * Set by onDone and read by run only once, after the editor returns.
     */
    private boolean cancelled;

    /**
     * Leaves type null, which makes run take the branch for editing an existing selection.
     */
    public ModEditTask(String captureName, int editIndex, String displayName, FrameDisplaySettings displayState, Container container, long captureDurationMS, int frameRate, EditListener listener) {
        this.captureName = captureName;
        this.editIndex = editIndex;
        this.displayName = displayName;
        this.container = container;
        // A new FrameDisplaySettings is built from the caller's, so the setState call in run
        // changes this task's object, not the argument.
        this.displayState = new FrameDisplaySettings(displayState);
        this.captureDurationMS = captureDurationMS;
        this.frameRate = frameRate;
        this.listener = listener;
    }

    /**
     * Create edit for given capture and done listener.
     */
    public ModEditTask(String captureName, ModSelections.Type type, String displayName, FrameDisplaySettings displayState, Container container, long captureDurationMS, int frameRate, EditListener listener) {
        this.captureName = captureName;
        this.type = type;
        // -1 makes run build the timeline over all existing mods, using mods.size() as the index.
        this.editIndex = -1;
        this.displayName = displayName;
        this.container = container;
        this.displayState = new FrameDisplaySettings(displayState);
        this.captureDurationMS = captureDurationMS;
        this.frameRate = frameRate;
        this.listener = listener;
    }
    /**
     * Run on a background thread the edit associated with this instance.
     */
    public void run() {
        // Recorded for onDone, which interrupts it once run has started.
        worker = Thread.currentThread();
        try {
            Recorder editor;
            SelectionStore modSession = new SelectionStore(captureName);
            List mods = modSession.getSelections();

            // The last argument is false only for a new zoom selection; it is true for every other
            // type and for edits of existing selections.
            ModifiedMediaSource timeline = new ModifiedMediaSource(captureName, modSession, editIndex != -1 ? editIndex : mods.size(), type == null || type != ModSelections.Type.zoom);

            // Select according to editing a new MOD
            //
            ModSelections.Selection selection = null;
            // type is non-null only when the second constructor was used, meaning a new selection.
            if (type != null) {
                // Create new selection depending on type
                //
                selectionStartMS = 0;
                selectionEndMS = timeline.getDuration();

                // If we know cuts, use them to help choose setting
                //
                MarkPositions cutsMap = ModType.cuts.loadMarks(captureName);
                SortedSet cuts = cutsMap.getMarks();
                // More than two cut marks cannot be mapped to a single section, so the run is
                // aborted and reported as failed by the outer catch.
                if (cuts.size() >= 3) {
                    throw new IllegalStateException("Found cut marks for name with more than 2 cuts so can't figure out section for name: " + captureName);
                }
                // For example, with a duration of 60000, a cut at 0 of length 2000 and a cut at
                // 50000 of length 5000, the start becomes 2000 and the end becomes 60000 - 7000 =
                // 53000.
                for (MarkPositions.Mark cut : (SortedSet<MarkPositions.Mark>) cuts) {
                    if (cut.startMS == 0) {
                        // If cut at the start, extend the start
                        selectionStartMS = cut.lenMS;
                    }
                    // Reduce size based on cut length
                    selectionEndMS -= cut.lenMS;
                }

                // Create a selection for the whole capture
                //
                selection = new ModSelections.Selection(selectionStartMS, selectionEndMS, type);
                // The type may adjust the selection, so the start and end are read back from what
                // it returns.
                selection = type.prepareSelection(modSession, selection, displayName, timeline.getDuration());
                selectionStartMS = selection.getStartMS();
                selectionEndMS = selection.getLenMS();

                // The selection is stored before editing; if the edit does not succeed it is
                // removed again below.
                modSession.addSelection(selection);
                Log.info((Object) ("Adding new mod: " + mods.get(mods.size() - 1)));
            } else {
                Log.info((Object) ("Editing mod: " + editIndex));
                editing = true;

                // Edit selection since it already is valid type
                //
                if (mods.size() < editIndex) {
                    throw new IllegalStateException("Num mods is less than editMod: " + mods.size() + " < " + editIndex);
                }
                // editIndex selects which stored selection is edited.
                ModSelections.Selection existingSelection = (ModSelections.Selection) mods.get(editIndex);
                selectionStartMS = existingSelection.getStartMS();
                selectionEndMS = existingSelection.getLenMS();
                // The stored type drives the editor switch below.
                type = existingSelection.getType();
                // Existing selections open with the display paused.
                displayState.setState(ScreencastFrameDisplay.State.pause);
            }

            editor = null;
            // Each type maps to one editor class, with speedchange and dropsilence sharing
            // SpeedChangeHandler. A type not listed leaves the editor null, and the edit then
            // counts as a success.
            switch (type) {
                case zoom:
                    // The editor class depends on whether the store holds ZoomInfo.
                    ZoomInfo zoomInfo = modSession.getZoomInfo();
                    if (zoomInfo != null) {
                        editor = new ModSelectedZoomEditor();
                    } else {
                        editor = new ModSelectedZoomEditorOld();
                    }
                    break;
                case trim:
                    editor = new TrimModifier();
                    break;
                case cut:
                    editor = new CompleteCutRejector();
                    break;
                case insertmore:
                    editor = new ExistingCopier();
                    break;
                case recmore:
                    editor = new ZoomRecorder();
                    break;
                case transition:
                    editor = new ArgsReporter();
                    break;
                case speedchange:
                    editor = new SpeedChangeHandler();
                    break;
                case dropsilence:
                    editor = new SpeedChangeHandler();
                    break;
                case hidewebcam:
                    editor = new HideWebCamValidator();
                    break;
                case audio:
                    editor = new AddAudioEditor();
                    break;
                case processaudio:
                    editor = new WavFileHandler();
                    break;
                case overlayimg:
                    editor = new OverlayEditor();
                    break;
            }

            // Pass all into editor which will handle full application
            //
            boolean success = true;
            // This separates an editor that threw, which is reported as failed, from one that
            // returned false, which counts as cancelled for new selections.
            boolean exception = false;
            if (editor != null) {
                try {
                    // The editor runs on this thread and returns whether it completed.
                    success = editor.edit(new ModEditorContext(this, modSession, mods, timeline));
                } catch (Exception e) {
                    Log.error("Failed to run edit.", e);
                    exception = true;
                    success = false;
                }
            }

            // Delete the last MOD if not completed
            //
            if (!success && !editing) {
                // This removal happens before the cancelled check, so a cancelled new selection is
                // also dropped from the store.
                Log.info((Object) "Removing last mod since the editor was cancelled.");
                modSession.removeLastSelection();
            }
            // The listener hears only onCancelled here, skipping the cut-mark handling and
            // re-listing below.
            if (cancelled) {
                listener.onCancelled();
                return;
            }

            // If successful editing, then touch the selections
            //
            if (success && editing) {
                // Only successful edits of existing selections touch the store.
                modSession.touch();
            }

            // Remove any selector data since it has been handled at this point
            //
            if (type == ModSelections.Type.cut || type == ModSelections.Type.trim) {
                // For cut and trim, the marks file is deleted whatever the outcome; a failed
                // delete is only logged.
                if (!CaptureTmpDir.resolve(ModType.cuts.getMarksFile(captureName)).delete()) {
                    Log.info((Object) "Failed to remove selector cuts after cut.");
                }
            } else if (success && !editing) {
                // For a new selection of any other type, the long setting stored under the last
                // key is taken as a cut length.
                long cutLength = selection.getType().getSettings().getLongSetting(modSession.getLastKey());

                // If there was any cuts over the beginning of this new selection, we need to move the cut mark
                //
                if (cutLength != 0) {
                    // A non-zero cut length moves the last cut mark later unless that mark starts
                    // at 0. For example, a mark at 50000 with a cut length of 3000 is saved at
                    // 53000.
                    MarkPositions cutsMap = ModType.cuts.loadMarks(captureName);
                    if (!cutsMap.getMarks().isEmpty()) {
                        // Move the last cut by the cut length
                        //
                        MarkPositions.Mark cut = (MarkPositions.Mark) cutsMap.getMarks().last();
                        if (cut.startMS != 0) {
                            cut.startMS += cutLength;
                            cutsMap.save();
                        }
                    }
                }
            }

            // All done with work here, just need to provide notification of completion.
            //
            if (listener == null) {
                return;
            }

            // If failed, then add the message
            //
            if (exception) {
                // An editor that threw is reported as failed, not cancelled.
                listener.onFailed();
                return;
            }

            // If cancelled, then nothing more to do
            //
            if (!success && !editing) {
                // A new selection whose editor returned false is reported as cancelled; it was
                // already removed above.
                listener.onCancelled();
                return;
            }

            // If ok, remap the MOD selections
            //
            if (success || !editing) {
                // After the returns above, only successful edits reach here. ModListTask runs on
                // this thread, and ModCollector's onComplete notifies the listener.
                new ModListTask(captureName, new ModCollector(this)).run();
            } else {
                // Reached only when editing an existing selection returned false.
                listener.onFailed();
            }
        } catch (Throwable t) {
            Log.exception(t);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Before run starts, only the flag is set, and run reads it once the editor returns. After
     * that, the worker thread is also interrupted.
     */
    public void onDone() {
        // If working on this task, then nuke.
        //
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }
}
