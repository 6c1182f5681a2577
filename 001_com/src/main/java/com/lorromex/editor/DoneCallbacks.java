package com.lorromex.editor;

import java.awt.Rectangle;

/**
 * What the quick share window asks of the editor: where to place itself, whether closing it
 * needs the user's confirmation, and what happens when the user records again, expands it into
 * the editor, cancels the uploads or closes it.
 */
interface DoneCallbacks {
	/** The area the window places itself in. */
	public Rectangle getParentBounds();

	/** True when closing the window ends the app, so running uploads need confirmation. */
	public boolean needsConfirmation();

	public void launchRecorder();

	/** The window was taken down to show the editor instead. */
	public void expand();

	public void cancelUploads();

	/** The window was closed. */
	public void onClosed();

	public void hideEditor();
}
