/*
 * Deferred commit of typed text, run later on the event thread; it returns at once unless an
 * update is pending, so several queued runs commit once.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.type.RichTextValueType;

class TypingCommitTask implements Runnable
{
	final TypingDocumentListener listener;

	TypingCommitTask (TypingDocumentListener typingDocumentListener)
	{
		listener = typingDocumentListener;

	}

	@Override
	public void run()
	{
		if (!listener.pendingUpdate)
			return;
		listener.pendingUpdate = false;
		listener.editor.updateDocument (true, true);
		if (((RichTextOverlay) listener.editor.getOverlay()).getValue (RichTextValueType.vertical_alignment) != RichTextValueType.VerticalAlignment.TOP)
			try (ListenerSuspender l = new ListenerSuspender (listener.editor, false, false))
			{
				listener.editor.fireDocumentChanged();
			}
		// Marks the editor as updating and restarts the timer that ends the typing session.
		listener.editor.updating = true;
		listener.editor.caretTimer.restart();
	}
}
