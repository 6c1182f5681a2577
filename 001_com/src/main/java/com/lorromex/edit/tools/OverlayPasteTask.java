package com.lorromex.edit.tools;

import com.lorromex.common.SpanHolder;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.PasteInfo;

class OverlayPasteTask implements Runnable {
	
	/** The info. */
	final PasteInfo info;

	/** The owner. */
	final PasteLoadTask owner;

	/**
	 * Instantiates a new overlay paste task.
	 *
	 * @param owner the owner
	 * @param info the info
	 */
	OverlayPasteTask(PasteLoadTask owner, PasteInfo info) {
		this.owner = owner;
		this.info = info;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The selection can be cleared between load and this run. If so, setup is cancelled and
		// SetupCancelledException aborts the paste.
		if (owner.paste.getOverlayedSelection() == null) {
			// selection was removed so cancel
			OverlayPaste.showErrorFor(owner.paste, info, null);
			throw new ModEditToolBase.SetupCancelledException();
		}
		// The span runs from the copy start to the current selection's end, read now.
		OverlayPaste.beginAfterLoad(owner.paste, owner.sourceRecording, new SpanHolder(
				owner.copySettings.getStart(), owner.paste.getOverlayedSelection()
						.getEnd()));
	}
}
