/*
 * A styled text pane with focus-scoped undo and redo. Gaining focus builds a new manager, document
 * edits go into it while it exists, and losing focus ends it. Ctrl-Z and Ctrl-Y (Cmd on Mac) undo
 * or redo and beep when nothing is available.
 */
package com.lorromex.common;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoableTextPane extends JTextPane implements FocusListener, KeyListener, UndoableEditListener{
	
	private UndoManager m_undoManager;

	public UndoableTextPane(String content) {
		this(content, null);
	}

	public UndoableTextPane(String content, Document doc) {
		if (doc != null) {
			setDocument(doc);
		}
		// The initial text is inserted before the pane listens and before any manager exists, so
		// it cannot be undone.
		setText(content);
		getDocument().addUndoableEditListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}

	/**
	 * Registers this pane on whatever document is current. The constructor registered only on the
	 * original document, so this is needed after the document has been replaced.
	 */
	public void listenForUndo(){
		getDocument().addUndoableEditListener(this);
	}
	
	private void createUndoManager() {
		m_undoManager = new UndoManager();
		// Caps the history at 1500 edits and trims the oldest first.
		m_undoManager.setLimit(1500);
	}

	private void endUndoSession() {
		// Once ended, the manager accepts no new edits, so changes made while the pane is
		// unfocused are not recorded.
		m_undoManager.end();
	}

	@Override
	public void focusGained(FocusEvent e) {
		/* Initialize the undo manager. */
		createUndoManager();
	}

	@Override
	public void focusLost(FocusEvent e) {
		endUndoSession();
	}

	/* Undo and Redo operations. */
	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		/* Remember the edit. */
		if (m_undoManager != null) {
			m_undoManager.addEdit(e.getEdit());
		}
	}

	/*KeyListener*/
	@Override
	public void keyPressed(KeyEvent e) {
		/* Ctrl on other platforms, Cmd on Mac */
		boolean ctrlKey = (e.isControlDown() && !PlatformUtils.isMac()) || (e.isMetaDown() && PlatformUtils.isMac());
		
		/* CTRL-Z Keyboard shortcut */
		if (e.getKeyCode() == KeyEvent.VK_Z && ctrlKey) {
			try {
				m_undoManager.undo();
			} catch (CannotUndoException cue) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
		/* CTRL-Y Keyboard shortcut */
		if (e.getKeyCode() == KeyEvent.VK_Y && ctrlKey) {
			try {
				m_undoManager.redo();
			} catch (CannotRedoException cre) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
	
	
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
