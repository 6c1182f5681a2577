/*
 * Cursor listener that stores each cursor on the owner as lastCursor before passing it to the
 * wrapped listener, so the owner can read the latest cursor.
 */
package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.CursorListener;

class ForwardingListener implements CursorListener {
	private CursorListener listener;
	final ModSelectedAudioEditor owner;
	ForwardingListener(ModSelectedAudioEditor owner, CursorListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	public void onCursor(TimedData cursor) {
		// saves last cursor, then forwards it
		owner.lastCursor = cursor;
		listener.onCursor(cursor);
	}
}
