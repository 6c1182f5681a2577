package com.lorromex.editor.body;

import com.lorromex.ModType;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.modedit.ModEditTask;
import com.lorromex.modify.task.EditListener;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JPanel;

/**
 * Zoom and overlay on the edit screen: the selected span becomes the section (as the selector cut
 * marks that ModEditTask reads), the mod's editor runs in the player's place, and once it is done
 * the edit screen opens again with the mod applied.
 */
class SectionModEditor implements EditListener {
    final Edit2Body body;
    final JPanel editorPanel = new JPanel(new BorderLayout());

    SectionModEditor(Edit2Body body) {
        this.body = body;
    }

    /**
     * Starts the editor of type over span (the whole recording when null); label is the section
     * name the editor reads its options from.
     */
    void start(ModSelections.Type type, String label, TimeSpan span) {
        long duration = body.editSession.getDuration();
        long start = span == null ? 0 : Math.max(0, span.getStart());
        // A selection span's getEnd() is its length.
        long end = span == null ? duration : Math.min(duration, start + span.getEnd());
        MarkPositions cuts = ModType.cuts.loadMarks(body.recording.getTmpDir(), body.recording.getId());
        cuts.getMarks().clear();
        cuts.addMark(new MarkPositions.Mark(0, start));
        if (end < duration)
            cuts.addMark(new MarkPositions.Mark(end, duration - end));
        cuts.save();

        body.stopPlayback();
        body.playImage.setVisible(false);
        body.contentPanel.add(editorPanel, BorderLayout.CENTER);
        body.contentPanel.revalidate();
        body.contentPanel.validate();
        ModEditTask task = new ModEditTask(body.recording.getTmpDir(), body.recording.getId(), type, label, body.frameDisplay, editorPanel, duration, body.modSelections.selectionCount(), this);
        new Thread(body.sectionEdit = task, "edit " + type).start();
    }

    @Override
    public void onProgress(String label, int percentage) {
    }

    @Override
    public void onSelection(long startMS, long lengthMS, String displayName) {
        Logger3.info("Applied " + displayName + " at " + startMS);
        EventQueue.invokeLater(this::reopen);
    }

    @Override
    public void onCancelled() {
        EventQueue.invokeLater(this::reopen);
    }

    @Override
    public void onFailed() {
        EventQueue.invokeLater(this::reopen);
    }

    /** The edit screen again at the same position, built over the changed mods. */
    void reopen() {
        if (body.closed)
            return;
        Edit2Body.setPendingPosition(body.position);
        Editor.openRecordingInState(EditorDisplayProperties.State.detail, body.recording);
    }
}
