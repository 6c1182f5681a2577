/*
 * Maps undo and redo shortcut key presses on the text component to the owner's fireUndo and
 * fireRedo, consuming each matched event so that it goes no further.
 */
package com.lorromex.common.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class UndoKeyListener extends KeyAdapter {
	final UndoableTextComponent owner;


	protected UndoKeyListener(UndoableTextComponent owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent e) {
		if(UndoableTextComponent.isUndoKeyEvent(e)) {
			owner.fireUndo();
			e.consume();
		} else if(UndoableTextComponent.isRedoKeyEvent(e)) {
			owner.fireRedo();
			e.consume();
		}
	}
}
