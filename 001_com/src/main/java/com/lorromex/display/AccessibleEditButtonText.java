/*
 * Gives assistive technologies read-only access to the text of an edit button whose content is
 * laid out by an HTML root view. Offsets, bounds and attributes come from that view's document
 * when it is a StyledDocument. Without one, the character count falls back to the accessible
 * name's length while text, word and sentence queries return null. Word and sentence lookups fetch
 * the whole text through getText and find segment boundaries with a locale-specific BreakIterator.
 * Caret and selection are not supported.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.BreakIterator;

import javax.accessibility.AccessibleText;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

class AccessibleEditButtonText implements AccessibleText {

	/**
	 * Converts a point in button coordinates to a model offset by giving the view an allocation
	 * that starts at the component origin; with no view the result is -1.
	 */
	@Override
	public int getIndexAtPoint(Point point) {
		View v = accessibleEditButton.button.getHtmlRootView();
		if (v != null) {
			Rectangle alloc = getComponentRect();
			if (alloc == null) {
				return -1;
			}
			Rectangle2D.Float allocation = new Rectangle2D.Float(alloc.x, alloc.y, alloc.width, alloc.height);
			return v.viewToModel(point.x, point.y, allocation, new Position.Bias[1]);
		}
		return -1;
	}

	/**
	 * Maps offset i to its shape with forward bias and returns the enclosing rectangle; an offset
	 * outside the document ends in BadLocationException and null.
	 */
	@Override
	public Rectangle getCharacterBounds(int i) {
		View v = accessibleEditButton.button.getHtmlRootView();
		if (v != null) {
			Rectangle alloc = getComponentRect();
			if (alloc == null) {
				return null;
			}
			Rectangle2D.Float allocation = new Rectangle2D.Float(alloc.x, alloc.y, alloc.width, alloc.height);
			try {
				Shape s = v.modelToView(i, allocation, Position.Bias.Forward);
				return s.getBounds();
			} catch (BadLocationException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * With a styled document its content length is the count; without one the accessible name
	 * stands in, so the count can be positive while getText returns null.
	 */
	@Override
	public int getCharCount() {
		View v = accessibleEditButton.button.getHtmlRootView();
		if (v != null) {
			Document d = v.getDocument();
			if (d instanceof StyledDocument) {
				return ((StyledDocument) d).getLength();
			}
		}
		return accessibleEditButton.button.getAccessibleContext().getAccessibleName().length();
	}

	@Override
	public int getCaretPosition() {
		return -1;
	}

	@Override
	public String getAtIndex(int part, int at) {
		// Offsets outside 0 to count minus one give null for every part.
		if (at < 0 || at >= getCharCount()) {
			return null;
		}

		switch (part) {
		case AccessibleText.CHARACTER:
			try {
				return getText(at, 1);
			} catch (BadLocationException e) {
				return null;
			}
		case AccessibleText.WORD:
			try {
				String s = getText(0, getCharCount());
				if (null == s) {
					return null;
				}
				BreakIterator words = BreakIterator.getWordInstance(accessibleEditButton.getLocale());
				words.setText(s);
				// following(at) moves to the boundary after at, and previous() steps back to the
				// start of the segment holding at; for "Save file" and at 1 that is 0 to 4, giving
				// "Save".
				int end = words.following(at);

				return s.substring(words.previous(), end);
			} catch (BadLocationException e) {
				return null;
			}
		case AccessibleText.SENTENCE:
			try {
				String s = getText(0, getCharCount());
				if (null == s) {
					return null;
				}
				BreakIterator sentence = BreakIterator.getSentenceInstance(accessibleEditButton.getLocale());
				sentence.setText(s);
				int end = sentence.following(at);
				return s.substring(sentence.previous(), end);
			} catch (BadLocationException e) {
				return null;
			}
		default:
			return null;
		}

	}

	@Override
	public String getAfterIndex(int part, int index) {
		if (index >= 0 && index < getCharCount()) {
			switch (part) {
			case AccessibleText.CHARACTER:
				// The last character has nothing after it.
				if (index + 1 >= getCharCount()) {
					return null;
				}
				try {
					return getText(index + 1, 1);
				} catch (BadLocationException e) {
					return null;
				}
			case AccessibleText.WORD:
				try {
					String s = getText(0, getCharCount());
					if (null == s) {
						return null;
					}
					BreakIterator words = BreakIterator.getWordInstance(accessibleEditButton.getLocale());
					words.setText(s);
					// The boundary following index starts the next segment and the boundary after
					// that ends it; for "Save file", index 1 gives 4 to 5, the space, while index
					// 6 reaches the text length and gives null.
					int start = words.following(index);

					if (start == BreakIterator.DONE || start >= s.length()) {
						return null;
					}
					int end = words.following(start);
					if (end == BreakIterator.DONE || end > s.length()) {
						return null;
					}
					return s.substring(start, end);
				} catch (BadLocationException e) {
					return null;
				}
			case AccessibleText.SENTENCE:
				try {
					String s = getText(0, getCharCount());
					if (null == s) {
						return null;
					}
					BreakIterator sentence = BreakIterator.getSentenceInstance(accessibleEditButton.getLocale());
					sentence.setText(s);
					int start = sentence.following(index);
					if (start == BreakIterator.DONE || start > s.length()) {
						return null;
					}
					int end = sentence.following(start);

					if (end == BreakIterator.DONE || end > s.length()) {
						return null;
					}
					return s.substring(start, end);
				} catch (BadLocationException e) {
					return null;
				}
			default:
				return null;
			}
		}
		return null;
	}

	@Override
	public String getBeforeIndex(int part, int index) {
		if (index >= 0 && index <= getCharCount() - 1) {
			switch (part) {
			case AccessibleText.CHARACTER:
				// The first character has nothing before it.
				if (index == 0) {
					return null;
				}
				try {
					return getText(index - 1, 1);
				} catch (BadLocationException e) {
					return null;
				}
			case AccessibleText.WORD:
				try {
					String s = getText(0, getCharCount());
					if (null == s) {
						return null;
					}
					BreakIterator words = BreakIterator.getWordInstance(accessibleEditButton.getLocale());
					words.setText(s);
					// One following and two previous calls land on the end and start of the
					// segment before the one holding index; for "Save file" and index 6 the
					// boundaries 9, 5 and 4 give the space, and an index in the first segment
					// yields DONE and null.
					words.following(index);
					int end = words.previous();
					int start = words.previous();
					if (start == BreakIterator.DONE) {
						return null;
					} else {
						return s.substring(start, end);
					}
				} catch (BadLocationException e) {
					return null;
				}
			case AccessibleText.SENTENCE:
				try {
					String s = getText(0, getCharCount());
					if (null == s) {
						return null;
					}
					BreakIterator sentence = BreakIterator.getSentenceInstance(accessibleEditButton.getLocale());
					sentence.setText(s);
					sentence.following(index);
					int end = sentence.previous();
					int start = sentence.previous();
					if (start == BreakIterator.DONE) {
						return null;
					} else {
						return s.substring(start, end);
					}
				} catch (BadLocationException e) {
					return null;
				}
			default:
				return null;
			}
		}
		return null;
	}

	@Override
	public AttributeSet getCharacterAttribute(int i) {
		View v = accessibleEditButton.button.getHtmlRootView();
		if (v != null) {
			Document d = v.getDocument();
			if (d instanceof StyledDocument) {
				StyledDocument doc = (StyledDocument) d;
				// Attributes come from the leaf character element at offset i.
				Element elem = doc.getCharacterElement(i);
				if (elem != null) {
					return elem.getAttributes();
				}
			}
		}
		return null;
	}

	/**
	 * No caret or selection exists, so the caret and selection queries report -1 or null.
	 */
	@Override
	public int getSelectionStart() {
		return -1;
	}

	@Override
	public int getSelectionEnd() {
		return -1;
	}

	@Override
	public String getSelectedText() {
		return null;
	}

	/**
	 * Returns null instead of throwing when there is no styled document; an out-of-range span
	 * throws BadLocationException, which every caller turns into null.
	 */
	private String getText(int offset, int length) throws BadLocationException {
		View v = accessibleEditButton.button.getHtmlRootView();
		if (v != null) {
			Document d = v.getDocument();
			if (d instanceof StyledDocument) {
				return ((StyledDocument) d).getText(offset, length);
			}
		}

		return null;
	}

	/**
	 * Origin 0,0 keeps view coordinates relative to the button itself.
	 */
	private Rectangle getComponentRect() {
		return new Rectangle(0, 0, accessibleEditButton.button.getWidth(), accessibleEditButton.button.getHeight());
	}

	final EditButton.AccessibleEditButton accessibleEditButton;
	AccessibleEditButtonText(EditButton.AccessibleEditButton accessibleEditButton) {
		this.accessibleEditButton = accessibleEditButton;
	}
}
