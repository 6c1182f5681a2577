package com.lorromex.editor.gui;

import com.lorromex.CaptureMetadata;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

/**
 * The "Add Note" button of a publish form (an ActionPanelController or an ActionPanel): the note
 * text is kept with the recording at the time given as minutes:seconds ("1:05") or seconds ("65"),
 * then the text area is cleared for the next note.
 */
class AddNoteListener implements ActionListener {
    final ActionPanelController panel;
    final ActionPanel editor;

    AddNoteListener(ActionPanelController panel) {
        this.panel = panel;
        this.editor = null;
    }

    AddNoteListener(ActionPanel editor) {
        this.panel = null;
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        JTextArea area = panel != null ? panel.notesArea : editor.noteArea;
        String text = area.getText().trim();
        if (text.length() == 0) {
            showError("Please enter the <b>Note</b> to add.");
            return;
        }
        int second = parseTime((panel != null ? panel.noteTimeField : editor.noteTimeField).getText().trim());
        if (second < 0) {
            showError("Please enter the note's <b>Time</b> as minutes:seconds, for example 1:05");
            return;
        }
        CaptureMetadata details = new CaptureMetadata(panel != null ? panel.videoId : editor.captureId);
        details.putNote(second, text);
        details.save();
        area.setText("");
        String notice = "Note added at " + (second / 60) + ":" + String.format("%02d", second % 60) + ".";
        if (panel != null) {
            panel.showInfoMessage(notice);
        } else {
            editor.showNotice(notice);
        }
    }

    private void showError(String html) {
        if (panel != null) {
            panel.showErrorMessage(html);
        } else {
            editor.showError(html);
        }
    }

    /** Seconds of "m:ss" or "s"; -1 when the text is neither. */
    static int parseTime(String time) {
        try {
            int colon = time.indexOf(':');
            if (colon < 0) {
                int seconds = Integer.parseInt(time);
                return seconds >= 0 ? seconds : -1;
            }
            int minutes = Integer.parseInt(time.substring(0, colon));
            int seconds = Integer.parseInt(time.substring(colon + 1));
            return minutes >= 0 && seconds >= 0 && seconds < 60 ? minutes * 60 + seconds : -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
}
