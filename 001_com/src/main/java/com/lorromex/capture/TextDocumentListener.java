/*
 * Relays out the text window on every document insert, removal or attribute change, and marks the
 * text as changed on the first insert.
 */
package com.lorromex.capture;

import com.lorromex.common.UndoableTextPane;

import java.awt.EventQueue;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextDocumentListener implements DocumentListener
	{
	final AnnotationTextWindow window;
	final UndoableTextPane pane;

	TextDocumentListener(AnnotationTextWindow window, UndoableTextPane pane)
		{
		this.window=window;
		this.pane=pane;
		}

	@Override
	public void insertUpdate(DocumentEvent e)
		{
		this.window.updateLayout();
		// Only the first insert sets the flag and queues the trim task; later inserts only
		// relayout.
		if (!this.window.textChanged)
			{
			this.window.textChanged=true;
			// Queued rather than run directly, because Swing does not allow a document to be
			// changed while it is notifying its listeners.
			EventQueue.invokeLater(new TrimLastCharTask(this));
			}
		}

	@Override
	public void removeUpdate(DocumentEvent e)
		{
		this.window.updateLayout();
		}

	@Override
	public void changedUpdate(DocumentEvent e)
		{
		this.window.updateLayout();
		}
	}
