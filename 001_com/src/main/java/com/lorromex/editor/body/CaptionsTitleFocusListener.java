/*
 * Commits the captions title when its text field loses focus. The selection is cleared, and a
 * trimmed, non-empty title that differs from the current one is stored and marks the captions as
 * edited.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class CaptionsTitleFocusListener extends FocusAdapter
{
	final JTextField field;
    final Edit2CaptionsBody body;
    CaptionsTitleFocusListener(Edit2CaptionsBody body, JTextField field)
    {
        this.body = body;
        this.field = field;
    }
    
    @Override
    public void focusLost(FocusEvent event)
    {
        field.select(0, 0);
        String title = field.getText().trim();
        // Blank or unchanged titles leave edited untouched; for example, "  Intro " equals a
        // current "Intro" after trim.
        if (title.length() == 0 || title.equals(body.captions.getTitle()))
            return;
        
        Logger3.log((Object) ("Setting new captions title: " + title));
        
        body.captions.setTitle(title);
        body.edited = true;
    }
}
