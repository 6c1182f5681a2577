/*
 * Playback callback that runs a chained callback first, then on success saves the marks and moves
 * the seek bar and player to the mark's start. Whether or not it succeeded, it queues an editor
 * refresh on the AWT event thread and replaces the KeyListeners contents with its marks list.
 */
package com.lorromex.doc;

import com.lorromex.common.KeyListeners;
import com.lorromex.common.MarkPositions;

import java.awt.EventQueue;
import java.util.List;

class MarkSeekCallback implements PlaybackCallback {
	final PlaybackCallback next;
	final MarkPositions.Mark mark;
	final DocViewTask owner;
	final List marks;
	
	MarkSeekCallback(DocViewTask owner, PlaybackCallback next, MarkPositions.Mark mark, List marks) {
		this.owner = owner;
		this.next = next;
		this.mark = mark;
		this.marks = marks;
	}

	public void onComplete(boolean success) {
		if (next != null)
			next.onComplete(success);
		
		if (success) {
			owner.marks.save();
			owner.seeker.setPosition(mark.startMS);
			owner.timeline.seek(mark.startMS);
		}
				
		EventQueue.invokeLater(new EditorRefreshTask(this));
		KeyListeners.clear();
		KeyListeners.addAll(marks);
	}

	
}
