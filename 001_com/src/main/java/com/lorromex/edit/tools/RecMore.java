package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.ResampleAudioReader;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.edit.EditController;
import com.lorromex.edit.EditSelectType;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.value.ImageValueForSize;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.MacScreenRecordPermission;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.RecordingMod;
import com.lorromex.modify.ScriptSection;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Records more media and inserts it into the edit at a chosen point.
 * <p>
 * A new selection is created when the recorded media is saved.
 */
public class RecMore extends ModEditToolBase {
    /**
     * Set by activate(...) and used by createPreview(...)
     */
    protected String insertName;
    /**
     * Value created by createPreview
     */
    private EditController previewController;

    public boolean isInsertTool() {
        return true;
    }

    public boolean isOverlayTool() {
        return false;
    }

    @Override
    public EditSelectType getSelectType() {
        return EditSelectType.point;
    }

    @Override
    public boolean startCreate(final String name, EditController controller, final ResultCallback callback) {
        // Kept so previews can find the recording and cancel can remove it if it is never applied.
        insertName = name;
        Alerts.showBlockingAlert(
            properties.getText(this.name, "recorder.loading"),
            false
        );

        // Without screen-record permission the tool closes on the event thread, and true is still
        // returned.
        if (!MacScreenRecordPermission.checkScreenRecordPermission(properties)) {
            EventQueue.invokeLater(new RecMoreCloseTask(this, callback));
            return true;
        }

        ThreadUtils.startThread("RecordMoreThread", new RecordTask(this, callback, name, controller));

        return true;
    }

    /** The take's length, which the tool's text shows while the take waits for its OK (none once it is dropped). */
    @Override
    protected long getCurrentTime() {
        return editedSelection != null || insertName == null ? super.getCurrentTime() : RecordingMod.durationOf(editController.getSelections().getTmpDir(), insertName);
    }

    /**
     * Transform a time within this selection to be relative to the original source.
     *
     * @param pos            position within the selection
     * @return position mapped to original source
     */
    @Override
    public long mapTime(long pos) {
        // Until a preview has built a source, times map one to one.
        if (audioSource == null) {
            return pos;
        }

        return audioSource.mapToSourceTime(insertName, selection, pos);
    }

    /**
     * Map an original source position to corresponding position within the selection.
     *
     * @param originalTime position within the original source
     * @param ms           ModSelections to be checked
     * @return position mapped to selection
     */
    @Override
    public long mapTime(long originalTime, ModSelections ms) {
        if (audioSource == null) {
            return originalTime;
        }

        // The index of the last selection in ms is passed to the mapping.
        return audioSource.shiftTime(insertName, selection, originalTime, ms.getSelections().size() - 1, ms);
    }

    @Override
    public ExportConfig asExportConfig(EditController previewController, TimeSpan span) {
        // Read-only view of the new recording's selections, opened with undo id -1.
        ModSelections modifiedSelections = ModSelections.create(editController.getSelections().getTmpDir(), insertName, -1).markReadOnly();

        this.previewController = EditController.forContext(new ModifiedMedia(insertName, modifiedSelections));

        long localLength = RecordingMod.durationOf(editController.getSelections().getTmpDir(), insertName);

        // Preview using the new controller for the overlays
        DisplayOptions currentOptions = new DisplayOptions(previewController.getSelections());
        // The parameter previewController is the editing controller and the field is the
        // recording's. Cursor and webcam display options are copied from the first to the second.
        DisplayOptions newOptions = new DisplayOptions(this.previewController.getSelections());
        newOptions.setEnabled(DisplayOptions.Option.useCursor, currentOptions.isEnabled(DisplayOptions.Option.useCursor));
        newOptions.setEnabled(DisplayOptions.Option.useWebcam, currentOptions.isEnabled(DisplayOptions.Option.useWebcam));

        for (OverlayedSelection currentSelection : (List<OverlayedSelection>) previewController.getOverlayedSelections()) {
            // Only the first active overlay of each selection decides whether it is the screen
            // one.
            if (currentSelection.getActiveOverlays().iterator().next().getType() == Overlay.Type.screen) {
                screenSelection = currentSelection;

                // This local named controller shadows the tool's field inside the initializer
                // below, so lookups use the recording's controller.
                final EditController controller = this.previewController;

                // The editing screen selection gets a zero-length temporary span at the insert
                // point. It takes size, position and zoom from the recording's screen overlay at
                // time 0, with default opacity and chroma key.
                currentSelection.setTempSpanSettings(new SpanHolder(span.getStart(), 0), new HashMap() {{
                    for (OverlayedSelection otherSelection: (List<OverlayedSelection>) controller.getOverlayedSelections()) {
                        Overlay cloneOverlay = otherSelection.getActiveOverlays().iterator().next();

                        if (cloneOverlay.getType() == Overlay.Type.screen) {
                            put(ImageValueType.size, otherSelection.getValueAt(cloneOverlay, ImageValueType.size, 0));
                            put(ImageValueType.position, otherSelection.getValueAt(cloneOverlay, ImageValueType.position, 0));
                            put(ImageValueType.opacity, ImageValueType.opacity.getDefaultValue());
                            put(ImageValueType.chromaKeyImageFilter, ImageValueType.chromaKeyImageFilter.getDefaultValue());

                            Serializable zoom = otherSelection.getValueAt(cloneOverlay, ImageValueType.zoom, 0);

                            if (zoom instanceof ImageValueForSize) {
                                // Reset the zoom position to the origin
                                zoom = new ImageValueForSize(
                                    new Rectangle(new Point(0, 0), ((ImageValueForSize) zoom).getSize()),
                                    ((ImageValueForSize) zoom).getSize(),
                                    ((ImageValueForSize) zoom).getVideoSize()
                                );
                            }

                            put(ImageValueType.zoom, zoom);
                        }
                    }
                }});
            }
        }

        audioSource = new RecMoreSelection(this, previewController.getSelections(), localLength, this.previewController);
        // The selection takes no time in the edit and covers localLength of the new source, which
        // makes it an insert.
        selection = new Selection(span.getStart(), 0, selectionType(), 0, localLength);

        return previewController.previewSelection(selection, audioSource, this.insertName, editController.getTimeline(), editContext.getStyleService());
    }

    @Override
    public void reset() {
        super.reset();

        // The commit runs once per preview, and clearing the field keeps a repeated reset
        // from committing again.
        if (previewController != null) {
            previewController.commit();
            previewController = null;
        }

        if (screenSelection != null) {
            screenSelection.clearTempSpanSettings();
            screenSelection = null;
        }

        // The tools' cancel is their reset: a take never applied goes.
        cancel();
    }

    @Override
    public boolean createSelection(ModSelections selections, String newMediaName, TimeSpan span) {
        // Cleared first so a later cancel never deletes media that is being applied, even if this
        // returns false.
        insertName = null;

        RecordingMod audioMod = new RecordingMod(selections);

        if (!audioMod.hasMedia(newMediaName)) {
            return false;
        }

        long duration = RecordingMod.durationOf(editController.getSelections().getTmpDir(), newMediaName);
        // The raw duration is aligned by the timing, then passed through squeezeLength.
        long currentSqueeze = squeezeLength(editController.getTimeline().alignToFrame(duration, false));
        boolean hasAudio = audioMod.getAudioTypes(newMediaName, (Selection) null).contains(AudioType.mic);
        // Peak is -1 when the recording has no mic audio.
        int maxPeak = hasAudio ? ResampleAudioReader.getCapturedState(editController.getSelections().getTmpDir(), newMediaName).getPeak() : -1;

        insertScriptSection(selections, span, hasAudio, maxPeak, currentSqueeze);

        // Zero length in the edit at the insert point, with currentSqueeze of source after it.
        currentSelection = new Selection(span.getStart(), 0, selectionType(), 0, currentSqueeze);
        selections.addSelection(currentSelection);

        return true;
    }

    /**
     * Allows subclasses to squeeze the recorded length.
     *
     * @param rawLength
     * @return squished length
     */
    protected long squeezeLength(long rawLength) {
        // Default keeps the recorded length unchanged.
        return rawLength;
    }

    /**
     * Insert the recorded section into the list of script sections.
     * We do this by finding the script section that contains the inserted start time and splitting
     * it into two, then placing the new section in between the two halves of the old section.
     * The part of the text that appeared before start gets applied to the first half of the split
     * section, and the text that appeared after the start gets applied to the second half, with the
     * new section getting an empty text section. If the start lies within the section's trailing
     * silence, the text stays with the first half.
     */
    protected void insertScriptSection(ModSelections selections, TimeSpan span, boolean hasAudio, int maxPeak, long currentSqueeze) {
        // The loop walks a copy while sections are added to the live list.
        List<ScriptSection> sections = new ArrayList<ScriptSection>(selections.getScriptSections());

        if (sections.isEmpty()) {
            return;
        }

        int splitSection = 0;
        boolean done = false;
        // Evaluated before applyMedia adds the new selection.
        int selIndex = selections.selectionCount() + 1;
        ScriptSection newSection = new ScriptSection("");
        newSection.setPeakAudio(maxPeak);
        newSection.setHasVideo(true);
        newSection.setHasAudio(hasAudio);
        newSection.applySpan(selIndex, new SpanHolder(span.getStart(), currentSqueeze), 0);
        long start = span.getStart();

        for (ScriptSection section : sections) {
            if (!section.hasLength(selections)) {
                // Sections without length still hold a place in the list
                splitSection++;
                continue;
            } else {
                TimeSpan sectionSpan = section.getSpan(selections);

                // An insert exactly at a section start puts the new section before it and shifts
                // that section by currentSqueeze.
                if (sectionSpan.getStart() == start) {
                    addScriptSection(selections, splitSection, newSection);
                    section.applySpan(selIndex, new SpanHolder(start + currentSqueeze, sectionSpan.getLength()), section.computeSilence(selections));
                    done = true;
                    break;
                } else if (SpanHolder.containsPoint(sectionSpan, start)) {
                    int silence = section.computeSilence(selections);
                    SpanHolder audible = new SpanHolder(sectionSpan.getStart(), sectionSpan.getLength());
                    int newSilence = 0;
                    // The trailing silence is the last silence ms of the section. Example: start
                    // 1000, length 4000, silence 500 gives 4500..5000. An insert at 4700 gives
                    // newSilence 200, preLength 3700 and postSilence 300, and all text stays with
                    // the first half.
                    SpanHolder silenceSpan = new SpanHolder(audible.getStart() + audible.getLength() - silence, silence);

                    if (silenceSpan.contains(start)) {
                        newSilence = (int) (start - silenceSpan.getStart());
                    }

                    long preLength = start - audible.getStart();
                    // How much text do we get to that point?
                    String delta = section.textAt(selections, preLength);
                    // Adjust the time as appropriate
                    section.applySpan(selIndex, new SpanHolder(audible.getStart(), preLength), newSilence);

                    // If we put some silence onto this section,
                    // assign the left over silence to the following section.
                    int postSilence = silence - newSilence;
                    String trailingText = "";

                    if (newSilence == 0) {
                        // Only trim off the end if we didn't assign any silence to the preceding section
                        String oldText = section.getText();
                        section.setText(delta.trim());
                        // Relies on delta being a prefix of the old text.
                        trailingText = oldText.substring(delta.length()).trim();
                    }

                    // Add the new section
                    int skip = addScriptSection(selections, splitSection + 1, newSection);
                    long remAudible = audible.getLength() - preLength;
                    ScriptSection moreSection = new ScriptSection(trailingText);
                    moreSection.setPeakAudio(section.getPeakAudio());
                    moreSection.setHasVideo(section.hasVideo());
                    moreSection.setHasAudio(section.hasAudio() && remAudible > postSilence);
                    // If what is left is only silence, the second half gets no silence and no
                    // audio flag.
                    moreSection.applySpan(selIndex, new SpanHolder(start + currentSqueeze, remAudible), remAudible == postSilence ? 0 : postSilence);
                    // Assign remainder of audible bit (if any) to 2nd section and give trailing text
                    selections.getScriptSections().add(splitSection + 1 + skip, moreSection);
                    done = true;
                    break;
                }
            }
            // Into next section.
            splitSection++;
        }

        if (!done) {
            // Run off the end, so just add to the end of the list
            addScriptSection(selections, selections.getScriptSections().size(), newSection);
        }
    }

    /**
     *
     * @param selections
     * @param index
     * @param newSection
     * @return the number of sections inserted
     */
    protected int addScriptSection(final ModSelections selections, final int index, ScriptSection newSection) {
        selections.getScriptSections().add(index, newSection);

        return 1;
    }

    protected Type selectionType() {
        return Type.recmore;
    }

    /**
     * Screen overlay selection given temporary settings for the preview
     */
    protected OverlayedSelection screenSelection;

    public void cancel() {
        // Null when nothing was recorded or applyMedia already took the media.
        if (insertName == null) {
            // No saved recording
            return;
        }

        Logger3.info((Object) ("Removing insert that looks cancelled: " + insertName));

        RecordingMod audioMod = new RecordingMod(editController.getSelections());

        audioMod.hasContent(insertName);

        insertName = null;
    }
}
