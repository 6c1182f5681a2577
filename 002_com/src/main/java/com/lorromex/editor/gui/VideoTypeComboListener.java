/*
 * Adds a check for the GIF video type to the combo guard's selection handling. Choosing GIF shows
 * a note about keeping such videos short; any other type hides the note and recalculates the
 * output size.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

class VideoTypeComboListener extends ComboSelectionGuard {
    final ActionPanel owner5;

    VideoTypeComboListener(ActionPanel owner, JComboBox videoTypeCombo, boolean allowEmpty) {
        super(owner, videoTypeCombo, allowEmpty);
        owner5 = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The guard's own handling runs first, and the video type is read only afterwards.
        super.actionPerformed(e);

        // Only the else branch recalculates the output size; selecting GIF shows the note and
        // leaves the size as it was.
        if (owner5.videoTypeCombo.getSelectedItem() == ActionPanel.VideoType.gif)
            owner5.showNoteMessage("<b>Note:</b> Animated GIFs should only be used to save very short videos.<br/><a style=\"font-weight:bold;\" href=\"http://www.videohost.example/watch/gif-info\">See this video for more info</a>", null);
        else {
            owner5.hideNoteMessage();
            owner5.updateOutputSize();
        }
    }
}
