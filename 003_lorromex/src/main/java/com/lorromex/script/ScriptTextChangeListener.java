/*
 * Keeps sections in step with the text area. Each insert or removal splits the text into lines,
 * sends the trimmed first line as the current section's text, and passes any further lines on to
 * be pasted as new sections.
 */
package com.lorromex.script;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ScriptTextChangeListener implements DocumentListener
{
	final ScriptSection owner;
	
	ScriptTextChangeListener(ScriptSection s)
    {
        owner = s;
    }

    public void insertUpdate(DocumentEvent e)
    {
        syncSections();
    }

    public void removeUpdate(DocumentEvent e)
    {
        syncSections();
    }

    /**
     * Attribute-only changes leave the text as it is, so nothing is synced.
     */
    public void changedUpdate(DocumentEvent e)
    {
    }

    private void syncSections()
    {
        // No syncing happens while the section is selected.
        if(owner.selected)
            return;
        // A trailing newline becomes a placeholder line so an empty last section is kept
        String lines[] = owner.textArea.getText().replace("\r", "").replace("\t", " ").replaceFirst("\n$", "\nNEW-EMPTY-SECTION").split("\n");
        owner.callbacks.updateText(lines[0].trim());
        if(lines.length > 1)
            owner.callbacks.pasteSections(lines, 1, lines.length - 1);
    }
}
