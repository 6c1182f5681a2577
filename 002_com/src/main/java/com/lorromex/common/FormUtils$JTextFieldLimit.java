package com.lorromex.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FormUtils$JTextFieldLimit extends PlainDocument {

    private int limit;
    private boolean toUppercase = false;

    public FormUtils$JTextFieldLimit(int limit) {
        super();
        this.limit = limit;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str == null)
            return;

        // An insert that would exceed limit is dropped whole, not truncated: at limit 4, pasting
        // "xyz" after "ab" inserts nothing.
        if ((getLength() + str.length()) <= limit) {
            if (toUppercase)
                str = str.toUpperCase();
            super.insertString(offset, str, attr);
        }
    }

}
