/*
 * Saves the note text at the time typed in the note time field, given as seconds or
 * minutes:seconds, and clears the note area once the time has parsed.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeFieldListener implements ActionListener {
    final ActionPanel editor;

    TimeFieldListener(ActionPanel editor) {
        this.editor=editor;
    }

    public void actionPerformed(ActionEvent e) {

        String timeText=editor.noteTimeField.getText();

        String captionText = editor.noteArea.getText();

        // Examples: "90" gives 90, "2:05" gives 125, and "1:2:3" uses only its first two parts,
        // giving 62.
        String[] parts = timeText.split(":");

        int seconds;

        try {
            if(parts.length==1) {
                seconds = Integer.valueOf(parts[0]);
            }
            else {
                seconds = Integer.valueOf(parts[0])*60 + Integer.valueOf(parts[1]);
            }
        }
        catch(NumberFormatException ex) {
            // Leave the caption text in place so the time can be corrected and the note saved.
            return;
        }

        // An empty field splits into one empty part, which fails to parse, so such input returns
        // before this line.
        editor.noteArea.setText("");

        com.lorromex.CaptureMetadata details = new com.lorromex.CaptureMetadata(editor.captureId);
        details.putNote(seconds, captionText);
        details.save();
    }
}
