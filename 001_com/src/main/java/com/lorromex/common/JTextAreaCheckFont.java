package com.lorromex.common;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Text area that falls back to SansSerif whenever the requested font
 * cannot display every character of the current text.
 */
public class JTextAreaCheckFont extends JTextArea {

	private java.awt.Font m_realFont;
	private Document m_document;
	private javax.swing.event.DocumentListener m_documentListener;

	public JTextAreaCheckFont( String text ) {
		super( text );
		init();
	}

	/**
	 * Remembers the requested font and applies it, or SansSerif if the
	 * requested font cannot display the text.
	 * @param newFont java.awt.Font
	 */
	@Override
	public void setFont( java.awt.Font newFont ) {
		// The requested font is kept apart from the applied one, so it comes back once the
		// characters it can't show are removed.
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
	 * Override setDocument to also attach our document listener.
	 * This is done to keep the font updated when the text changes,
	 * so that the user is always shown only text that the font has
	 * a glyph for.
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
		// Detaches from the previous document so edits there no longer change this font.
		if ( m_document != null ) {
			m_document.removeDocumentListener( m_documentListener );
		}
		m_document = getDocument();
		m_document.addDocumentListener(
			m_documentListener = new javax.swing.event.DocumentListener() {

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
		// Rechecked on every edit, since any inserted character may be missing from the font.
		if ( canDisplayText( m_realFont ) ) {
			applyFont( m_realFont );
		}
		else {
			// The fallback keeps the requested style and size.
			applyFont( new java.awt.Font(
				"SansSerif", m_realFont.getStyle(), m_realFont.getSize()
				)
			);
		}
	}

	private void applyFont( java.awt.Font newFont ) {
		// Skipped when unchanged, so the font is not set again on every keystroke.
		if ( getFont().equals( newFont ) ) {
			return;
		}
		super.setFont( newFont );
	}

	/**
	 * Tests whether the font can display all the glyphs in the text.
	 * @return true if the font can display all the glyphs in the text
	 */
	private boolean canDisplayText( Font fontToTest ) {
		// Empty text passes, so the requested font is used.
		char[] chars = getText().toCharArray();
		for ( char c : chars ) {
			if ( !fontToTest.canDisplay( c ) ) {
				return false;
			}
		}
		return true;
	}
}
