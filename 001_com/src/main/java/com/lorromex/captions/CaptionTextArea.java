package com.lorromex.captions;

import com.lorromex.common.UndoableTextArea;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.text.Document;

class CaptionTextArea extends UndoableTextArea {
	final CaptionEditor owner;

	CaptionTextArea(CaptionEditor owner, String text, Document doc) {
		super(text, doc);
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g) {
		// Highlights are filled before the text is painted so the text stays on top; skipped while
		// the owner's highlighting flag is set.
		if (owner.highlightColor != null && !owner.highlighting) {
			((Graphics2D) g).setPaint(owner.highlightColor);
			
			for (Rectangle rect : owner.highlights) {
				((Graphics2D) g).fill(rect);
			}
		}
		
		super.paint(g);
	}
}
