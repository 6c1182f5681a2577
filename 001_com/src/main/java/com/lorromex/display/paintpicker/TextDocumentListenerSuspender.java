/*
 * Detaches the picker's document listener from the hex text field for the life of a
 * try-with-resources block, so changes made inside the block do not reach the hex commit. On close
 * it reattaches the listener only if the listener was attached at the start.
 */
package com.lorromex.display.paintpicker;

import java.util.Arrays;

import javax.swing.text.PlainDocument;

class TextDocumentListenerSuspender implements AutoCloseable
{
    final PaintPicker picker;
    boolean restoreNeeded;

    public TextDocumentListenerSuspender(PaintPicker picker)
    {
        this.picker = picker;
        restoreNeeded = false;

        PlainDocument doc = (PlainDocument)picker.m_textField.getDocument();
        if (Arrays.asList(doc.getDocumentListeners()).contains(picker.m_docListener)){
            doc.removeDocumentListener(picker.m_docListener);
            restoreNeeded = true;  // always after the removeListener() call
        }
    }

    @Override public void close()
    {
        if (restoreNeeded)
            picker.m_textField.getDocument().addDocumentListener(picker.m_docListener);
    }
}
