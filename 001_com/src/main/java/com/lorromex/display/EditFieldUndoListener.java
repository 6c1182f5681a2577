/*
 * Gives an EditField undo and redo with no cap on history. As an UndoableEditListener it records
 * each document edit in its own UndoManager. As a KeyListener it maps the platform shortcut plus Z
 * to undo and plus Y to redo. Both roles share the one UndoManager, so edits can be undone only
 * when this same instance also receives the key events.
 */
package com.lorromex.display;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import com.lorromex.common.PlatformUtils;

class EditFieldUndoListener implements KeyListener, UndoableEditListener {

	final EditField field;
	private UndoManager undoManager;

	EditFieldUndoListener(EditField field) {
		this.field = field;
		undoManager = new UndoManager();
		// A negative limit means the UndoManager caps the number of stored edits at no fixed
		// count.
		undoManager.setLimit(-1);
	}
	
	/**
	 * get notfified when a change happens in a document
	 */
	@Override
	public void undoableEditHappened(UndoableEditEvent pEvent) {
		undoManager.addEdit(pEvent.getEdit());
	}
	
	/**
	 * Listen for keystrokes and do undo and redo
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		// don't do anything, undohandling on keyPreseed
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		
		// check pressed modifier
		boolean mod = false;
		// The shortcut modifier is Command on Mac and Control elsewhere; for example, Control+Z on
		// a Mac undoes nothing.
		if (e.isControlDown() && !PlatformUtils.isMac() || e.isMetaDown() && PlatformUtils.isMac()) {
			mod = true;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_Z && mod) {
			try {
				undoManager.undo();
			} catch (CannotUndoException ex) {
				// When there is nothing left to undo, the exception is swallowed and the toolkit
				// beeps instead.
				Toolkit.getDefaultToolkit().beep();
			}
		}
		
		if (e.getKeyCode() == KeyEvent.VK_Y && mod) {
			try {
				undoManager.redo();
			} catch (CannotRedoException ex) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
		
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		// do nothing
	}
}
