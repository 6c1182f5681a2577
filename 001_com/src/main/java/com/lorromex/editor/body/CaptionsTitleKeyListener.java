/*
 * Key handling for the captions title field. Enter keeps the typed text and moves focus away;
 * Escape restores the name the recording reads for the current title, then moves focus away.
 */
package com.lorromex.editor.body;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class CaptionsTitleKeyListener extends KeyAdapter
{
    final JTextField field;
    final Edit2CaptionsBody body;
    CaptionsTitleKeyListener(Edit2CaptionsBody body, JTextField field)
    {
        this.body = body;
        this.field = field;
    }

    @Override
    public void keyReleased(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
        {
            field.setCaretPosition(0);
            field.transferFocus();
        }
        else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            field.setText(body.recording.readName(body.captions.getTitle()));
            field.setCaretPosition(0);
            field.transferFocus();
        }
        // The top bar is revalidated after every key release, not just Enter and Escape.
        body.topBar.getRootPanel().revalidate();
    }
}
