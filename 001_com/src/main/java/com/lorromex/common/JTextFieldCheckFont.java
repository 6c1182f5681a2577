package com.lorromex.common;

import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Text field that falls back to SansSerif whenever the requested font
 * cannot display every character of the current text.
 */
public class JTextFieldCheckFont extends JTextField {

	private java.awt.Font m_realFont;
	private Document m_document;
	private DocumentListener m_documentListener;

	public JTextFieldCheckFont() {
		super();
		init();
	}

	/**
	 * Remembers the requested font and applies it, or SansSerif if the
	 * requested font cannot display the text.
	 *
	 * @param newFont java.awt.Font
	 */
	@Override
	public void setFont( java.awt.Font newFont ) {
		// Kept as the requested font; the applied one may be the SansSerif fallback.
		m_realFont = newFont;
		if ( getDocument() == null ) {
			// this can happen during initialization, if someone 
			// happens to call this before setDocument has initialized
			// a document. It's then safe to update the font without
			// the risk that the document contents will prevent safe
			// updating of the font.
			super.setFont( newFont );
			return;
		}
		updateFont();
	}

	/**
	 * Updates what the listener is listening to.
	 *
	 * @param doc Document
	 */
	@Override
	public void setDocument( Document doc ) {
		super.setDocument( doc );
		attachDocumentListener();
	}

	private void init() {
		// The font installed during construction becomes the requested font.
		m_realFont = super.getFont();
		attachDocumentListener();
	}

	private void attachDocumentListener() {
		// Removes the listener from the old document before following the new one.
		if ( m_document != null ) {
			m_document.removeDocumentListener( m_documentListener );
		}
		m_document = getDocument();
		m_document.addDocumentListener(
			m_documentListener = new DocumentListener() {

				public void changedUpdate( DocumentEvent e ) {
					updateFont();
				}

				public void insertUpdate( DocumentEvent e ) {
					updateFont();
				}

				public void removeUpdate( DocumentEvent e ) {
					updateFont();
				}
			}
		);
	}

	/**
	 * Updates the font in use.
	 * If we have <i>any</i> characters in the text that the
	 * original font cannot display, we fall back to SansSerif.
	 */
	final void updateFont() {
		// Runs after every document change and every setFont.
		if ( canDisplayText( m_realFont ) ) {
			applyFont( m_realFont );
		}
		else {
			// Same style and size as the requested font, only the family changes.
			applyFont( new java.awt.Font(
				"SansSerif", m_realFont.getStyle(), m_realFont.getSize()
				)
			);
		}
	}

	private void applyFont( java.awt.Font newFont ) {
		// An equal font is not applied again, so setFont is not repeated on each edit.
		if ( getFont().equals( newFont ) ) {
			return;
		}
		super.setFont( newFont );
	}

	/**
	 * Tests whether the font can display all the glyphs in the text.
	 *
	 * @param fontToTest The font to test
	 * @return true if the font can display all the glyphs in the text
	 */
	private boolean canDisplayText( Font fontToTest ) {
		// Any single character the font can't show fails the whole text; empty text passes.
		char[] chars = getText().toCharArray();
		for ( char c : chars ) {
			if ( !fontToTest.canDisplay( c ) ) {
				return false;
			}
		}
		return true;
	}
}
