/*
 * A text area whose getText returns the text without leading or trailing whitespace; it keeps a
 * reference to its owning PublishOptions.
 */
package com.lorromex.edit.display;

import com.lorromex.common.UndoableTextArea;

import javax.swing.text.Document;

class TrimmingTextArea
    extends UndoableTextArea
{
    final PublishOptions owner;


    TrimmingTextArea(PublishOptions owner, String text, Document doc)
    {
        super(text, doc);
        this.owner = owner;
    }


    public String getText()
    {
        return super.getText().trim();
    }
}
