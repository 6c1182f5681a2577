package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.SpeedEditHelper;
import com.lorromex.editor.Editor;
import com.lorromex.editor.gui.EditorPanelActions;
import com.lorromex.editor.gui.ScriptSectionPanel;
import com.lorromex.captions.ResultListener;
import com.lorromex.modify.AudioEditSource;
import com.lorromex.modify.ModSelectedDuplicate;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ScriptSection;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Handles the panel actions of a single section in the script-based editor.
 */
class SectionControl implements EditorPanelActions {

    final Edit2ScriptBody body;
    final int sectionIndex;
    final ScriptSection section;
    final List sections;
    /**
     * Starts at sectionIndex and follows moves, while sectionIndex keeps the construction index
     * that the undo labels use.
     */
    int currentIndex;
    /**
     * Text as of the last recorded edit; commit compares the current text against it.
     */
    String sectionText;

    /**
     * Creates a section control for the given script section.
     *
     * @param body  the parent script editor body
     * @param index the index of this section in the script
     * @param section     the script section
     * @param elems the list of section panels
     */
    SectionControl(Edit2ScriptBody body, int index, ScriptSection section, List elems) {
        this.body = body;
        sectionIndex = index;
        this.section = section;
        sections = elems;
        currentIndex = sectionIndex;
        sectionText = section.getText();
    }

    /**
     * Returns whether the frame display is currently capturing.
     *
     * @return {@code true} if the frame display is in capture state
     */
    @Override
    public boolean isDirty() {
        // Only the capture state counts as dirty, so playing or idle does not.
        return body.scriptFrameDisplay.getState() == ScreencastFrameDisplay.State.capture;
    }

    /**
     * Makes this section the active one and seeks the preview to it.
     */
    @Override
    public void reset() {
        // These two run even when the section is already active, so re-selecting it still scrolls
        // it into view.
        body.updateSectionState(section);
        EventQueue.invokeLater(new SelectSectionTask(this));
        if (body.activeSection == section) {
            return;
        }
        body.activeSection = section;
        Logger3.log((Object)("Selecting section: " + (sectionIndex + 1)));
        // -1 means no seek.
        long seekAmt = -1L;
        if (body.activeSection.hasLength(body.selections)) {
            seekAmt = body.activeSection.getSpan(body.selections).getStart();
        } else {
            // A section without media seeks to the end of the next matching section, start plus
            // length, e.g. 4000 + 1500 = 5500.
            ScriptSection nfs = body.previousAudibleSection(body.activeSection);
            if (nfs != null) {
                TimeSpan nextSpan = nfs.getSpan(body.selections);
                seekAmt = nextSpan.getStart() + nextSpan.getEnd();
                body.skipNextSelect = true;
            } else if (body.videoPanel != null) {
                // There is no later section to seek to, so the preview is only repainted.
                body.videoPanel.repaint();
            }
        }
        if (seekAmt != -1L) {
            Logger3.log((Object)("Seeking section: " + (sectionIndex + 1) + " (seek start: " + seekAmt + ")"));
            body.seekTo(seekAmt, false);
        }
    }

    /**
     * Records a pending text edit of this section.
     */
    @Override
    public void commit() {
        // Records only when setTitle flagged an edit and the text really differs from the last
        // recorded text. Updating the snapshot keeps a repeated commit from recording twice.
        if (body.pendingUndoRedo && !section.getText().equals(sectionText)) {
            sectionText = section.getText();
            body.pendingUndoRedo = false;
            // Undo labels use 1-based section numbers.
            body.createUndoPoint("editsection", false, new int[]{sectionIndex + 1});
        }
    }

    /**
     * Moves the section to the given 1-based position in the script.
     *
     * @param pos target position (1-based)
     * @return {@code true} if the section was moved
     */
    @Override
    public boolean canSelect(int pos) {
        // Converts the 1-based position to 0-based and clamps it into the list. With 4 sections, 9
        // becomes 3 and 0 becomes 0.
        if ((pos -= 1) > body.selections.getScriptSections().size() - 1) {
            pos = body.selections.getScriptSections().size() - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        if (pos == currentIndex) {
            return false;
        }
        // Media moves before the list is reordered, because duplicateSection reads currentIndex
        // and the list order as they were before the move.
        if (section.hasLength(body.selections)) {
            this.duplicateSection(pos);
        }
        // After the remove, adding at pos puts the section at pos in the final list, whether it
        // moves up or down.
        body.selections.getScriptSections().add(pos, body.selections.getScriptSections().remove(currentIndex));
        currentIndex = pos;
        body.pendingScroll = currentIndex;
        body.createUndoPoint("movedsection", true, new int[]{sectionIndex + 1});
        return true;
    }

    /**
     * Moves this section's recorded media along the timeline so that it
     * follows its new position in the script.
     *
     * @param pos target section position
     */
    private void duplicateSection(int pos) {
        ScriptSection moveTarget = body.selections.getScriptSections().get(pos);
        // With an empty target, the neighbour lookup from the target can return this section. The
        // media order would then not change, so the timeline is left alone.
        if (!moveTarget.hasLength(body.selections)) {
            if (pos > currentIndex) {
                if (body.previousAudibleSection(moveTarget) == section) {
                    return;
                }
            } else if (body.nextAudibleSection(moveTarget) == section) {
                return;
            }
        }
        // getEnd() is used as the span's length throughout.
        TimeSpan fsSpan = new SpanHolder(section.getSpan(body.selections)).materialize();
        int currentSilence = section.computeSilence(body.selections);
        long modStart = 0;
        // Sums the lengths of media-bearing sections up to the target. The target counts only when
        // moving down, so the copy lands after it going down and before it going up. With lengths
        // 2000, 3000 and 1000, moving the first to the third gives 6000 and moving the third to
        // the first gives 0.
        for (ScriptSection ss : body.selections.getScriptSections()) {
            if ((ss != moveTarget || pos > currentIndex) && ss.hasLength(body.selections)) {
                modStart += ss.getSpan(body.selections).getEnd();
            }
            if (ss == moveTarget) {
                break;
            }
        }
        ModSelectedDuplicate.DupInfo dupInfo = new ModSelectedDuplicate.DupInfo();
        dupInfo.dupStartMS = fsSpan.getStart();
        dupInfo.dupLenMS = fsSpan.getEnd();
        dupInfo.insertStartMS = modStart;
        // The duplicate parameters are saved under the pending name before the matching dup
        // selection is added.
        ModSelectedDuplicate.saveDupInfo(body.recording.getTmpDir(), body.selections.createPendingName(), dupInfo);
        body.applySelection(new ModSelections.Selection(0, body.editSession.getDuration(), ModSelections.Type.dup, 0, fsSpan.getEnd()));
        // Unfixed overlays lying wholly inside the moved span (end exclusive) follow the copy by
        // the same offset, e.g. 6000 - 0.
        for (OverlayedSelection osel : (List<OverlayedSelection>) body.editSession.getOverlayedSelections()) {
            if (osel.isFirstOverlayFixed()) continue;
            if (!SpanHolder.containsPoint(fsSpan, osel.getStart()) || !SpanHolder.containsPoint(fsSpan, osel.getEnd() - 1L)) continue;
            osel.shiftStart(modStart - fsSpan.getStart());
            osel.saveTo(body.selections);
        }
        // This section now points at the copy and keeps its silence value.
        section.applySpan(body.selections.selectionCount(), new SpanHolder(modStart, fsSpan.getEnd()), currentSilence);
        long rmStart = fsSpan.getStart();
        // Moving up, the copy was inserted before the original, so the original now starts one
        // length later. Start 5000 with length 1000 is cut at 6000.
        if (pos < currentIndex) {
            rmStart += fsSpan.getEnd();
        }
        body.applySelection(new ModSelections.Selection(rmStart, fsSpan.getEnd(), ModSelections.Type.cut, 0, -fsSpan.getEnd()));
        // The section whose span shifts by the moved length. This is this section when moving up,
        // otherwise the one after the target, or the next one after it with media.
        ScriptSection nextSection = null;
        if (pos < currentIndex) {
            nextSection = section;
        } else if (pos < body.selections.getScriptSections().size() - 1) {
            nextSection = body.selections.getScriptSections().get(pos + 1);
        }
        if (nextSection != null) {
            if (!nextSection.hasLength(body.selections)) {
                nextSection = body.nextAudibleSection(nextSection);
            }
            if (nextSection != null) {
                TimeSpan nsSpan = nextSection.getSpan(body.selections);
                // Holds the silence value, not a length, and is passed back unchanged.
                long nsLen = nextSection.computeSilence(body.selections);
                long origLen = nsSpan.getEnd() - fsSpan.getEnd();
                // The start moves later by the moved length and the length shrinks by the same
                // amount.
                nextSection.applySpan(body.selections.selectionCount(), new SpanHolder(nsSpan.getStart() + fsSpan.getEnd(), origLen), (int)nsLen);
            }
        }
    }

    /**
     * Sets the section text and marks it as edited.
     *
     * @param title the new text
     */
    @Override
    public void setTitle(String title) {
        // Flags the edit so the next commit records an undo point.
        body.pendingUndoRedo = true;
        section.setText(title);
    }

    /**
     * Removes the audio from this section.
     */
    @Override
    public void hide() {
        // With no media only the flag changes, but the edit is still recorded.
        if (section.hasLength(body.selections)) {
            // With video, only the audio is removed. Without video nothing would remain, so the
            // whole media span is cut.
            if (section.hasVideo()) {
                TimeSpan span = new SpanHolder(section.getSpan(body.selections)).materialize();
                // The current script is stored with the removed-audio data before the modification
                // is added.
                String script = body.saveScript();
                AudioEditSource.setScriptRemovedAudio(body.recording.getTmpDir(), script);
                body.applySelection(new ModSelections.Selection(
                        span.getStart(), span.getEnd(), ModSelections.Type.audio, 0, 0));
            } else {
                this.clearSection();
            }
        }
        section.setHasAudio(false);
        body.createUndoPoint("removeaudio", true, new int[]{sectionIndex + 1});
    }

    @Override
    public void show() {
        body.importFromFile(section);
    }

    /**
     * Removes the video from this section, leaving only audio.
     */
    @Override
    public void focus() {
        if (section.hasLength(body.selections)) {
            TimeSpan span = new SpanHolder(section.getSpan(body.selections)).materialize();
            if (section.hasAudio()) {
                // Trailing silence is cut first, then the video removal covers what remains.
                long trailSize = section.computeSilence(body.selections);
                if (trailSize > 0L) {
                    body.applySelection(new ModSelections.Selection(
                            span.getStart() + span.getEnd() - trailSize, trailSize,
                            ModSelections.Type.cut, 0, -trailSize));
                }
                // Widened one unit to the left when the span does not start at 0, keeping the same
                // end. Start 5000, length 3000 and silence 500 give 4999 and 2501.
                long allLength = span.getStart();
                long allSize = span.getEnd() - trailSize;
                if (allLength > 0L) {
                    --allLength;
                    ++allSize;
                }
                body.applySelection(new ModSelections.Selection(
                        allLength, allSize, ModSelections.Type.removevideo, 0, 0));
            } else {
                this.clearSection();
            }
        }
        section.setHasVideo(false);
        body.createUndoPoint("removevideo", true, new int[]{sectionIndex + 1});
    }

    /**
     * Cuts the silence from this section.
     */
    @Override
    public void refresh() {
        SpeedEditHelper.cutSilence(section, body.selections, "script_cutsilence");
        body.createUndoPoint("cutsilence", true, new int[]{sectionIndex + 1});
        this.seekToSectionEnd();
    }

    /**
     * Absorbs silence into neighboring sections.
     */
    @Override
    public void clear() {
        SpeedEditHelper.absorbSilence(section, body.selections, "script_absorbsilence");
        body.createUndoPoint("absorbsilence", true, new int[]{sectionIndex + 1});
        this.seekToSectionEnd();
    }

    /**
     * Speeds up silence in this section.
     */
    @Override
    public void close() {
        SpeedEditHelper.speedUpSilence(section, body.selections, body.overlayTimeline, "script_speedupsilence");
        body.createUndoPoint("speedupsilence", true, new int[]{sectionIndex + 1});
        this.seekToSectionEnd();
    }

    /**
     * Seeks the preview to the current position as mapped through the
     * latest modification.
     */
    private void seekToSectionEnd() {
        // Only the most recent modification is applied, so this must follow directly after the
        // edit that moved media.
        long currentPosition = body.selections.applyShift(body.position, body.selections.selectionCount() - 1);
        body.seekTo(currentPosition, false);
    }

    /**
     * Cuts this section's media and clears its span.
     */
    private void clearSection() {
        if (section.hasLength(body.selections)) {
            TimeSpan span = new SpanHolder(section.getSpan(body.selections)).materialize();
            body.applySelection(new ModSelections.Selection(
                    span.getStart(), span.getEnd(), ModSelections.Type.cut, 0, -span.getEnd()));
        }
        // (-1, 0) is the no-media span; mergeIntoPrevious also treats start -1 that way.
        section.setSpan(body.selections, new SpanHolder(-1, 0));
    }

    /**
     * Removes this section from the script. When it is the only section
     * and has no media, only its text is cleared.
     *
     * @param removeSection  when {@code true}, a section with media is kept
     *                       and focus goes to the previous section;
     *                       otherwise the following section becomes active
     */
    @Override
    public void setBusy(boolean removeSection) {
        // A lone section without media is never removed. Only its text is cleared, and an undo
        // point is recorded only if there was text.
        if (body.selections.getScriptSections().size() == 1) {
            ScriptSection firstSection = body.selections.getScriptSections().get(0);
            if (!firstSection.hasLength(body.selections)) {
                if (!firstSection.getText().isEmpty()) {
                    firstSection.setText("");
                    body.createUndoPoint("editsection", true, new int[]{1});
                }
                return;
            }
        }
        // With removeSection set, a section with media stays.
        if (section.hasLength(body.selections) && removeSection) {
            return;
        }
        boolean wasCleared = false;
        if (section.hasLength(body.selections)) {
            wasCleared = true;
            this.clearSection();
        }
        body.selections.getScriptSections().remove(currentIndex);
        // The script is never left empty; an empty section with the no-media span replaces the
        // last one.
        if (body.selections.getScriptSections().isEmpty()) {
            ScriptSection emptySection = new ScriptSection("");
            emptySection.applySpan(body.selections.selectionCount(), new SpanHolder(-1, 0L), 0);
            body.selections.getScriptSections().add(emptySection);
        }
        // removeSection moves focus to the previous section, if there is one. Otherwise the
        // section now at this index, or the new last one, becomes active.
        if (removeSection && currentIndex > 0) {
            body.pendingSelectIndex = currentIndex - 1;
        } else if (!removeSection) {
            int nextSelIndex = currentIndex;
            if (nextSelIndex == body.selections.getScriptSections().size()) {
                --nextSelIndex;
            }
            if (nextSelIndex >= 0) {
                body.activeSection = body.selections.getScriptSections().get(nextSelIndex);
                body.pendingActiveIndex = nextSelIndex;
            }
        }
        body.createUndoPoint("removesection", wasCleared, new int[]{sectionIndex + 1});
        // Only removals without media schedule a refresh here.
        if (!wasCleared) {
            this.refreshLater();
        }
    }

    /**
     * Returns whether this section can be split. A section with media
     * cannot, and a tooltip says so.
     *
     * @return {@code true} if the section has no media span
     */
    @Override
    public boolean hasSelection() {
        // Only a section without media can be split.
        boolean isSelected = !section.hasLength(body.selections);
        if (!isSelected) {
            // A panel must be registered for this section, since the lookup result is used without
            // a null check.
            ScriptSectionPanel p = (ScriptSectionPanel)body.sectionViews.get(section);
            JTextArea textArea = p.getTextArea();
            Editor.getWindowManager().showTooltip(body.properties.getString("edit2scripted", "editor.section.nosplit.tooltip"), textArea, null, 0, null, new ShowSplitTooltipTask(this));
        }
        return isSelected;
    }

    /**
     * Inserts a new empty section at this section's position.
     */
    @Override
    public void undo() {
        // The new section takes this index, pushing this one down by one, and receives focus.
        body.selections.getScriptSections().add(body.pendingSelectIndex = currentIndex, new ScriptSection(""));
        body.pendingUndoRedo = false;
        body.createUndoPoint("addsection", true, new int[]{sectionIndex + 1});
    }

    /**
     * Inserts new sections from the pasted lines.
     *
     * @param lines      array of text lines
     * @param startLine  first line index to include
     * @param numLines   number of lines to include
     */
    @Override
    public void insertLines(String[] lines, int startLine, int numLines) {
        // Blank lines are skipped, and the NEW-EMPTY-SECTION marker in any letter case yields an
        // empty section. Each insert goes after the previous one: at currentIndex 2, lines "a",
        // "", "b" land at 3 and 4. The range must lie within lines.
        int numSections = 0;
        for (int i = startLine; i < startLine + numLines; ++i) {
            String nextLine = lines[i].trim();
            if (nextLine.length() == 0) continue;
            if (nextLine.equalsIgnoreCase("NEW-EMPTY-SECTION")) {
                nextLine = "";
            }
            body.selections.getScriptSections().add(body.pendingSelectIndex = currentIndex + numSections + 1, new ScriptSection(nextLine));
            body.pendingUndoRedo = false;
            // Each line is recorded separately, and all are labelled with the next section number.
            body.createUndoPoint("addsection", false, new int[]{sectionIndex + 2});
            ++numSections;
        }
        // With one inserted section the caret goes to its start; with more, focus stays on the
        // last one.
        if (numSections == 1) {
            body.pendingSelectIndex = currentIndex + 1;
            body.pendingSelectOffset = 0;
        }
        this.refreshLater();
    }

    /**
     * Updates the previous section panel when {@code hasText} is
     * {@code false}, otherwise the next one.
     *
     * @param hasText selects the next panel when {@code true}
     */
    @Override
    public void setReadOnly(boolean hasText) {
        // sections holds panels by current position but is bounds-checked against the script list,
        // so both must have the same length.
        if (!hasText) {
            if (currentIndex > 0) {
                ScriptSectionPanel pp = (ScriptSectionPanel) sections.get(currentIndex - 1);
                pp.updateStateLater(true);
            }
        } else if (currentIndex < body.selections.getScriptSections().size() - 1) {
            ScriptSectionPanel np = (ScriptSectionPanel) sections.get(currentIndex + 1);
            np.updateStateLater(false);
        }
    }

    /**
     * Folds this section into the previous one. Refuses with a tooltip when
     * either has video and asks first when either has audio.
     */
    @Override
    public void markModified() {
        // The first section has nothing above it to fold into.
        if (currentIndex == 0) {
            return;
        }
        ScriptSectionPanel p = (ScriptSectionPanel)body.sectionViews.get(section);
        JComponent infoAnchor = p.getTextArea();
        // getLocationOnScreen throws if the text area is not showing.
        Rectangle anchorRect = new Rectangle(infoAnchor.getLocationOnScreen(), new Dimension(10, 10));
        ScriptSection prev = body.selections.getScriptSections().get(currentIndex - 1);
        // Video blocks folding, while audio only asks first; the callback carries prev.
        if (section.hasVideo() || prev.hasVideo()) {
            Editor.getWindowManager().showTooltip(body.properties.getString("edit2scripted", "editor.section.foldup.notwithvideo.tooltip"), infoAnchor, anchorRect, 0, null, new ShowFoldTooltipTask(this));
        } else if (section.hasAudio() || prev.hasAudio()) {
            Editor.getWindowManager().showConfirmation("edit2scripted.editor.section.foldup", infoAnchor, anchorRect, new SectionFlagCallback(this, prev));
        } else {
            this.mergeIntoPrevious(prev);
        }
    }

    /**
     * Merges this section into the previous one.
     *
     * @param prev the previous section
     */
    void mergeIntoPrevious(ScriptSection prev) {
        TimeSpan mySpan = section.getSpan(body.selections);
        TimeSpan prevSpan = prev.getSpan(body.selections);
        // The texts are joined with one space unless prev is empty.
        prev.setText(prev.getText().isEmpty() ? section.getText() : prev.getText() + " " + section.getText());
        // A prev without media (start -1) takes this section's start, and the lengths add. (-1, 0)
        // with (3000, 2000) gives (3000, 2000); (1000, 2000) with (3000, 1500) gives (1000, 3500).
        prev.setSpan(body.selections, new SpanHolder(prevSpan.getStart() == -1 ? mySpan.getStart() : prevSpan.getStart(), prevSpan.getEnd() + mySpan.getEnd()));
        prev.setHasAudio(prev.hasAudio() || section.hasAudio());
        body.selections.getScriptSections().remove(currentIndex);
        body.pendingSelectIndex = currentIndex - 1;
        // The caret goes to the start of the appended text. "Hello" plus "world" gives 11 - 5 = 6,
        // and an empty prev gives 0.
        body.pendingSelectOffset = prev.getText().length() - section.getText().length();
        // sectionIndex is prev's 1-based number, so both sections are named.
        body.createUndoPoint("foldup", true, new int[]{sectionIndex, sectionIndex + 1});
    }

    /**
     * Schedules a deferred refresh on the event queue.
     */
    private void refreshLater() {
        EventQueue.invokeLater(new SectionsRebuildRunnable(this));
    }

    @Override
    public void setCaptionTrack(ResultListener resultListener) {
    }
}
