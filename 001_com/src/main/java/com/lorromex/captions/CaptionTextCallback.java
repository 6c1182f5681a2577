package com.lorromex.captions;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain text document for a caption editor; insertion behaves exactly as in PlainDocument.
 */
class CaptionTextCallback extends PlainDocument {
	final CaptionEditor owner;

	CaptionTextCallback(CaptionEditor owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offs, str, a);
	}
}
