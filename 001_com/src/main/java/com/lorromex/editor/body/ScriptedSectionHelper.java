/*
 * Drives a scripted recording over the sections startIndex through endIndex. The recorder gets
 * lines through SectionLineSupplier, whose SectionAudioStream stops at each section boundary by
 * creating a hold mark in marks until a "next" command arrives. The helper and the stream share
 * currentMark, skipToNext, elapsedMS, recorderPaused and currentIndex. getItems turns section
 * starts into times on the held timeline, and updateSectionFor uses those times to choose which
 * section the display button shows. Playback reads either the edit session's own sources or the
 * recorded frames with holds, depending on whether frames exist.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.FrameReader2;
import com.lorromex.MediaPlayer;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.LineOpener;
import com.lorromex.capture.session.CaptureSession;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.EditButton;
import com.lorromex.edit.tools.ReplaceVideo;
import com.lorromex.modify.ScriptSection;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class ScriptedSectionHelper implements ReplaceVideo.ScriptedHelper {
    /**
     * Both indexes are inclusive.
     */
    final int startIndex, endIndex;
    final String sectionName;
    /**
     * Holds the ms jumped over by "next", added by SectionAudioStream and reported by
     * OffsetAudioLine.
     */
    long elapsedMS;
    /**
     * Each hold has a startMS, a lenMS and, in obj, the index of its section.
     */
    final MarkPositions marks;
    /**
     * Non-null while holding; SectionAudioStream grows its lenMS with each read.
     */
    MarkPositions.Mark currentMark;
    boolean skipToNext; // skip to the end of the section we're on (set when the user presses 'next')

    /**
     * Section times are measured from the start of this span; its end bounds the recorded stream.
     */
    final TimeSpan clock;

    CaptureSession recorder; // used during capture to pause the recorder

    final Edit2ScriptBody owner;

    ScriptedSectionHelper(Edit2ScriptBody body, int start, String secName, TimeSpan start2Pos, MarkPositions positions, int end) {
        owner = body;
        startIndex = start;
        sectionName = secName;
        clock = start2Pos;
        marks = positions;
        endIndex = end;
        currentMark = null;
        skipToNext = false;
        elapsedMS = 0;
        // shownIndex starts at -1 so that the first showSection call always draws.
        currentIndex = startIndex;
        shownIndex = -1;
        recorderPaused = false;
    }

    @Override
    public void attachRecorder(CaptureSession recorder) {
        this.recorder = recorder;
        // The section display that showSection fills from Rec on (setFrameDelay).
        getPanel();
        // The recorder is placed and sized by the recording's crop area when one is set.
        Rectangle selection = owner.recording.getCropArea();
        if (selection != null) {
            recorder.setLocation(selection.getLocation());
            recorder.setCaptureSize(selection.getSize());
        }
    }

    /**
     * Each line opened wraps a held section stream at the requested position.
     */
    @Override public LineOpener getRecorderCallback() { return new SectionLineSupplier(this); }
    @Override public void setMaxDuration(long recordedTime) { updateSectionFor(recordedTime); }

    @Override
    public void setCaptureListener(MediaPlayer player) {
        // With no frames yet, playback reads the edit session's sources; once frames exist, it
        // reads the recorded frames and the audio with holds.
        if (!FrameReader2.hasFrames(owner.recording.getTmpDir(), sectionName)) {
            player.setVideoFactory(new SectionSeekSource(this));
            player.setAudioSource(new SectionStreamSource(this));
        } else {
            player.setVideoFactory(new SectionAudioSource(this));
            player.setAudioSource(new SectionWrapperSource(this));
        }
    }

    /**
     * Resets the hold state, drops marks after start, and makes currentIndex follow the section
     * shown for start.
     */
    @Override
    public void setFrameDelay(long start) {
        recorderPaused = false;
        currentMark = null;
        skipToNext = false;
        elapsedMS = 0;

        marks.truncate(start);
        updateSectionFor(start);
        currentIndex = shownIndex;
    }

    @Override
    public List getItems() {
        // a list of times where we switch to a different script section
        List result = new ArrayList();

        // Section starts are taken relative to the clock's start.
        long clockRef = clock.getStart();
        for (ScriptSection rec : owner.selections.getSections().subList(startIndex, endIndex+1)) {
            long pos = rec.getSpan(owner.selections).getStart() - clockRef;

            // take into account the extra time added from holds
            long adj = 0;
            long markpos = 0;
            // markpos removes earlier hold lengths from a mark's startMS, because each startMS
            // already includes them. A mark at 3000 of length 2000 moves a section starting at
            // 5000 to 7000, but leaves one starting at 2000 unchanged.
            for (MarkPositions.Mark mark : marks.getMarks()) {
                if ((mark.startMS-markpos) <= pos)
                    adj+= mark.lenMS;

                markpos+=mark.lenMS;
            }

            result.add(adj + pos);
        }

        return result;
    }

    @Override
    public void setTitle(String command) {
        if (command.startsWith("next")) {
            recorder.getPositionMs();

            // "next" advances the display, stopping at endIndex. The recorder is then paused if
            // the end was reached, the hold ends if one is in progress, or the stream is told to
            // jump at its next read.
            if (currentIndex < endIndex)
                showSection(++currentIndex);

            if (recorderPaused) {
                Logger3.info((Object) "==== Next - will pause recorder");
                recorder.setPaused(true);
            } else if (currentMark != null) {
                Logger3.info((Object) "==== Next - continue after holding");
                currentMark = null;
            } else {
                Logger3.info((Object) "==== Next - skipping to next early");
                skipToNext = true;
            }
        }
    }

    @Override
    public long getElapsedTime() { return getEndPosition(); }

    /**
     * Clock end plus all hold time: 60000 with 4500 ms of holds gives 64500.
     */
    public long getEndPosition() {
        return clock.getEnd() + marks.getTotalLength();
    }

    @Override
    public long getTimeRemaining(long position) {
        // While holding, the result is the current end of the hold.
        if (currentMark != null) {
            return currentMark.startMS + currentMark.lenMS;
        }

        // a mark for the last section means we're holding at the end
        for (MarkPositions.Mark mark : marks.getMarks())
            if (((Integer) mark.obj).equals(endIndex)) {
                return getEndPosition();
            }

        // With no hold in progress, the position passes through unchanged.
        return position;
    }

    @Override
    public JPanel getPanel() {
        // Each call creates a new button and resets shownIndex so that the current section is
        // drawn into it.
        JPanel result = FormUtils.createPanel();
        FormUtils.addRow(result, editButton = new EditButton(owner.properties, "edit2scripted.recorder.sectiondisplay"));
        shownIndex = -1;
        showSection(currentIndex);
        return result;
    }

    @Override
    public boolean isActive() {
        return FrameReader2.hasFrames(owner.recording.getTmpDir(), sectionName);
    }


    int currentIndex;
    private void showSection(int newIdx) {
        // Redraws only when the section changes.
        if (shownIndex == newIdx)
            return;

        shownIndex = newIdx;
        String text = owner.selections.getSections().get(newIdx).getText();
        // The text is shortened to maxChar characters, 50 when the property is not set.
        int maxChar = owner.properties.getInt("edit2scripted", "recorder.sectiondisplay.maxchar", 50);

        String suffix = "NONE";
        String keydef = new CaptureConfig().getVideoDevice();
        // A device string that begins with "!" shows the hotkey as NONE.
        if (!keydef.startsWith("!"))
            suffix = HotKeyFormatter.format(keydef);

        // NUM is one-based.
        editButton.setDisplayText(FormUtils.format("HOTKEY", suffix,
                "NUM", newIdx+1,
                "TEXT", FormUtils.abbreviate(text, maxChar)));
    }
    EditButton editButton;
    int shownIndex;
    boolean recorderPaused;

    final void updateSectionFor(long time) {
        // Counts the boundaries at or before time, starting from startIndex - 1. With items [0,
        // 4000, 9000] and time 5000, this gives startIndex + 1.
        int idx = startIndex - 1;
        for (Object secStart : getItems()) {
            if (time < (Long) secStart)
                break;

            idx++;
        }

        showSection(idx);
    }

    final AudioSource2 recorderStreamAt(long positionInTotal) {
        // The offset is relative to the clock's start; the reader is given clock.getEnd() minus
        // the offset as its second argument.
        long pos = clock.getStart() + positionInTotal;

        return new SilenceFillAudioReader((AudioSource2) owner.editSession.getCursorProvider().openAt(pos), clock.getEnd() - positionInTotal);
    }

    final AudioSource2 wrapStreamAt(long marked) {
        // Subtracts all hold time to map a held-timeline position to recorded time: 12000 with
        // 3000 ms of holds opens at 9000.
        long adjpos = marked - marks.getTotalLength();
        return new SectionAudioStream(this, recorderStreamAt(adjpos), adjpos);
    }
}
