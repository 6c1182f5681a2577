/*
 * Adapts a document view task to the player's CaptureController callbacks. onStart, reached
 * through setProgressListener, builds the page layout context, a zoom from the source size to its
 * fitted page size, and a new player fed by the mark image provider and the cut-aware frame
 * source. Seeks, page commands and mark selection then move that player and the seek bar kept in
 * owner.seeker. Capture, audio, mute, pause and range callbacks do nothing for still pages.
 */
package com.lorromex.doc;

import com.lorromex.IndexListener;
import com.lorromex.MediaPlayer;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.CaptureController;
import com.lorromex.modify.ZoomInfo;

import javax.sound.sampled.TargetDataLine;

class DocEventListener implements CaptureController {
	final DocViewTask owner;
	
	DocEventListener(DocViewTask owner) {
		this.owner = owner;
	}

	public void onStart(TimelineProgressListener session) {
		owner.editContext = new DocumentLayout(
				owner.source.getSize(), owner.sizer, owner.getFrameLookup(), owner.getMouseLookup());
		
		// The fitted size is computed without a title column (hasTitle false), so the zoom maps
		// the source onto the full content width.
		ZoomInfo zi = ZoomInfo.create(
				owner.source.getSize(), 
				owner.sizer.fitSize(owner.source.getSize(), false));
		MarkImageProvider mip = new MarkImageProvider(this, zi);
		CutAwareFrameSource frameSource = new CutAwareFrameSource(this, zi);

		// A new player that takes its frames from the zoom-aware sources below.
		owner.timeline = 
			new MediaPlayer(
					owner.imageContainer.getView(), 
					owner.imageContainer.getViewSize(), 
					null, 
					0);
		// The session is kept in owner.seeker as well as registered with the player, because
		// onSeek and the page commands move it directly.
		owner.timeline.setPositionListener(owner.seeker = session);
		owner.timeline.setClearScreen(false);
		owner.timeline.setFrameSource(frameSource);
		owner.timeline.setImageProvider(mip);
		// Runs after the frame source and image provider are installed, so the re-seek done when
		// the refresh finishes draws the current position through them.
		owner.imageContainer.refresh(new SeekAfterRefresh(this));
	}

	public void onAudioLine(long durationMS, TargetDataLine line, IndexListener session) {
	}

	public void onStop() {
	}

	public void onSeek(long ms, boolean moving) {
		// Seek bar and player are moved to the same time; the page commands use the same pair of
		// calls.
		owner.seeker.setPosition(ms);
		owner.timeline.seek(ms);
	}

	public long adjustTime(long pace) {
		return pace;
	}

	public void onFinish() {
	}

	public void setFullScreenMode(boolean fullScreenMode) {
	}

    public void handleDocCommand(String name) {
		if (name.equals("docPrevPage")) {
			MarkPositions.Mark m = owner.marks.findAtOrBefore(owner.player.getPositionMs());
			// When the position is exactly a page's start, step back one more page; otherwise the
			// command would land on the page already shown.
			if (m != null && m.startMS == owner.player.getPositionMs())
				m = owner.marks.previous(m);
			if (m != null) {
				owner.seeker.setPosition(m.startMS);
				owner.timeline.seek(m.startMS);
			}
		}
		else if (name.equals("docNextPage")) {
			// Nothing happens when no mark lies after the position, as on the last page.
			MarkPositions.Mark m = owner.marks.findAfter(owner.player.getPositionMs());
			if (m != null) {
				owner.seeker.setPosition(m.startMS);
				owner.timeline.seek(m.startMS);
			}
		}
		else if (name.equals("docAddPage")) {
		}
		else if (name.equals("docEditPage")) {
			long mm = owner.player.getPositionMs();
			MarkPositions.Mark m = owner.marks.findAt(mm);
			// A position on a page edits it, and anywhere else a new page is added, the same
			// choice a click in the view makes.
			if (m != null)
				owner.editPage(m);
			else
				owner.addPage();
		}
		else if (name.equals("docDeletePage")) {
		}
	}

	public void onModeChanged(boolean fullScreenMode) {
	}

	public void onMarkSelected(MarkPositions.Mark mark, boolean updatePositions) {
		owner.selectPage(mark);

	}

	public void onMarkMoved(MarkPositions.Mark mark, long ms, long msEnd) {		
	}

	public void onRangeChanged(long durationMS, long msEnd) {
	}

	public void wakeOwner() {
		// notify must be called while holding owner's monitor, or Java throws
		// IllegalMonitorStateException; it wakes one thread waiting on owner.
		synchronized (owner) {
			owner.notify();
		}
	}

	// The player's callbacks under their CaptureController names.

	public void setProgressListener(TimelineProgressListener p) {
		onStart(p);
	}

	public void startCapture(long l, TargetDataLine target, IndexListener index) {
		onAudioLine(l, target, index);
	}

	public void stop() {
		onStop();
	}

	public void seek(long l, boolean moving) {
		onSeek(l, moving);
	}

	public long getOffset(long l) {
		return adjustTime(l);
	}

	public void setRange(long start, long end) {
		onRangeChanged(start, end);
	}

	/** The player hands the document commands (docPrevPage, ...) on by name. */
	public void setFileName(String s) {
		handleDocCommand(s);
	}

	// The pages are still images without sound: muting, pausing and resuming change nothing.

	public void setMuted(boolean muted) {
	}

	public void select(MarkPositions.Mark m, boolean updatePositions) {
		onMarkSelected(m, updatePositions);
	}

	public void updateMark(MarkPositions.Mark m, long onMs, long offMs) {
		onMarkMoved(m, onMs, offMs);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void setEnabled(boolean mouseOutEvents) {
		onModeChanged(mouseOutEvents);
	}

}
