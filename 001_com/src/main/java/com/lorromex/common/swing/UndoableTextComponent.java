/*
 * Adds undo and redo to an existing text component. The constructor attaches a key listener for
 * the shortcuts and an UndoEditListener on the current document, which feeds an UndoManager. It
 * also attaches a DocumentChangeListener that moves the UndoEditListener whenever the document is
 * replaced. The two actions perform the undo or redo, beep when the manager cannot do it, and then
 * refresh the enabled state and names of both actions.
 */
package com.lorromex.common.swing;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * This class is intended to be installed on an existing JTextComponent.
 * It provides an undo/redo operation on the document, and a key listener
 * that triggers undo and redo from the usual shortcuts.
 * There is also a property change listener for "document" that moves the
 * undo listener over when the text component's document is replaced.
 */
public class UndoableTextComponent {
	/**
	 * No reference needs to be kept: the new instance stays reachable through the listeners it
	 * registers on the component.
	 */
	public static void install(JTextComponent component) {
		new UndoableTextComponent(component);
	}
	
	
	class UndoAction extends AbstractAction {
		public UndoAction() {
			super("Undo");
			setEnabled(false);
		}
		
		
		public void actionPerformed(ActionEvent e) {
			try {
				undoManager.undo();
			} catch (CannotUndoException ex) {
				Toolkit.getDefaultToolkit().beep();
			}
			// Both actions are refreshed after every attempt, because an undo makes a redo
			// available and may use up the undo history.
			updateUndoState();
			redoAction.updateRedoState();
		}
		
		
		/**
		 * Uses the manager's presentation name while an undo is available; otherwise it disables
		 * itself and resets to plain "Undo".
		 */
		protected void updateUndoState() {
			if(undoManager.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undoManager.getUndoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}
	}
	

	class RedoAction extends AbstractAction {
		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}
		
		
		public void actionPerformed(ActionEvent e) {
			try {
				undoManager.redo();
			} catch (CannotRedoException ex) {
				Toolkit.getDefaultToolkit().beep();
			}
			updateRedoState();
			undoAction.updateUndoState();
		}
		
		
		protected void updateRedoState() {
			if(undoManager.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, undoManager.getRedoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}
	}
	

	/**
	 * True only for Z pressed with the platform's menu shortcut modifier and without Shift; the
	 * same combination with Shift counts as redo instead.
	 */
	public static boolean isUndoKeyEvent(KeyEvent e) {
		return (
			e.getID() == KeyEvent.KEY_PRESSED &&
			e.getKeyCode() == KeyEvent.VK_Z &&
			(
				(
					e.getModifiers() &
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
				) > 0
			) &&
			!e.isShiftDown()
		);
	}

	
	/**
	 * Two shortcuts count as redo: shortcut+Shift+Z, or shortcut+Y with or without Shift.
	 */
	public static boolean isRedoKeyEvent(KeyEvent e) {
		if( e.getID() == KeyEvent.KEY_PRESSED &&
			e.getKeyCode() == KeyEvent.VK_Z &&
			(
				(
					e.getModifiers() &
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
				) > 0
			) &&
			e.isShiftDown()
		) return true;
		else if( e.getID() == KeyEvent.KEY_PRESSED &&
				e.getKeyCode() == KeyEvent.VK_Y &&
				(
					(
						e.getModifiers() &
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
					) > 0
				)
			   ) return true;
		else return false;
	}

	UndoableTextComponent.UndoAction  undoAction  = new UndoableTextComponent.UndoAction();
	UndoableTextComponent.RedoAction  redoAction  = new UndoableTextComponent.RedoAction(); 
	private JTextComponent textComponent;
	protected UndoEditListener undoEditListener = new UndoEditListener(this);
	protected UndoManager undoManager = new UndoManager();
	
	protected UndoableTextComponent(JTextComponent component) {
		// Keep at most 1500 edits.
		undoManager.setLimit(1500);
		textComponent = component;
		textComponent.addKeyListener(new UndoKeyListener(this));	
		// Only the document present now is hooked here; later replacements are handled by the
		// DocumentChangeListener registered next.
		textComponent.getDocument().addUndoableEditListener(undoEditListener);
		textComponent.addPropertyChangeListener("document", new DocumentChangeListener(this));
	}
	
	
	protected void fireUndo() {
		// A null event is passed because UndoAction.actionPerformed never reads its argument.
		undoAction.actionPerformed(null);
	}
	

	protected void fireRedo() {
		redoAction.actionPerformed(null);
	}
}
