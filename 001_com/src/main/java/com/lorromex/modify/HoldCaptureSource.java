package com.lorromex.modify;

import com.lorromex.ChunkedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFileWriter;
import com.lorromex.MouseInputTracker;
import com.lorromex.MouseState;
import com.lorromex.PlaybackPosition;
import com.lorromex.PositionTaskRunner;
import com.lorromex.SeekingFrameSequencer;
import com.lorromex.TimedFrameSequencer;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.SpanHolder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Capture position source that inserts holds. When a hold starts the current
 * frame is saved and mouse input is recorded over it; when the hold ends the
 * held time is added to the offset into the original streams and playback of
 * those streams continues.
 */
class HoldCaptureSource implements PlaybackPosition {
	final CaptureController owner;
	final long baseMS, initialHoldMS, startPositionMS;
	final Mark firstHoldMark;
	final Iterator holdMarkIterator;
	boolean atHoldMark;
	long holdOffsetMS, lastPosMS, holdStartMS, holdAccumMS;
	long holdEndMS, holdCapturePos;
	Mark nextHoldMark;
	SeekingFrameSequencer audioFrameSource;
	TimedFrameSequencer videoFrameSource;
	MouseInputTracker holdRecorder;

	HoldCaptureSource(CaptureController owner,
	                  long baseMS,
	                  long initialHoldMS,
	                  long startPositionMS,
	                  Mark firstHoldMark,
	                  Iterator holdMarkIterator) {
		this.owner = owner;
		this.baseMS = baseMS; // Start position without holds
		this.initialHoldMS = initialHoldMS; // Hold time before the start position
		this.startPositionMS = startPositionMS; // Starting capture position
		this.firstHoldMark = firstHoldMark; // First hold mark at or after the start
		this.holdMarkIterator = holdMarkIterator; // For advancing through holds
		this.audioFrameSource = new SeekingFrameSequencer(new AudioSourceListener(this.owner.editor,
				owner.playImage.getWebCamAreaProvider()), (FrameSource2)
				owner.editor.context.getVideoSource().valueAt(this.baseMS),
				true).setReturnFakePosition(false);
		this.videoFrameSource = new TimedFrameSequencer(new EditorSourceListener(owner.editor,
				owner.playImage.getWebCamAreaSizer()),
						(FrameSource2)
				owner.editor.context.getCursorSource().valueAt(this.baseMS));
		// The holds already before the start shift the timeline from the start.
		this.holdOffsetMS = this.initialHoldMS;
		this.lastPosMS = 0;
		this.holdStartMS = 0;
		this.holdAccumMS = 0;
		this.holdEndMS = this.startPositionMS;
		// A first mark exactly at the original end must be held once both streams run out.
		this.atHoldMark = this.firstHoldMark != null && this.firstHoldMark.startMS ==
				this.owner.editor.context.getOriginalLength() + this.initialHoldMS;
		this.nextHoldMark = this.firstHoldMark;
		// A positive value marks an active hold and is that hold's own clock. -1 means no hold.
		this.holdCapturePos = -1;
	}

	@Override
	public long getPosition() {
		if (this.holdCapturePos > 0)
			return this.holdCapturePos;
		// A pause freezes the reported position.
		if (this.owner.editor.paused)
			return this.lastPosMS;
		long pos = this.audioFrameSource.getPosition();
		long graphicPos = this.videoFrameSource.getPosition();

		// Once both streams are exhausted, the position keeps stepping 100 ms up to the duration.
		// At the end, a pending end hold starts, and otherwise -1 ends the capture.
		if (pos == -1L && graphicPos == -1L) { // Both streams are out of frames
			if (this.lastPosMS < this.owner.editor.controls.getDuration()) {
				// Advance 100ms past the last position, clamped to the duration
				this.lastPosMS = Math.min(this.holdEndMS +
						100, this.owner.editor.controls.getDuration());
			} else if (this.atHoldMark) {
				this.owner.editor.paused = true;
				Logger3.log("Starting hold since all out of frames (pos: " + pos + ")");
				this.owner.editor.holding = true;
				this.owner.playImage.showFrame(this.owner.editor.currentFrame);
			} else
				return -1; // Signal finished
			pos = this.lastPosMS - this.holdOffsetMS;
		}

		// Use the earlier of the two stream positions
		if (graphicPos != -1 && (graphicPos < pos || pos == -1))
			pos = graphicPos;

		// Don't advance more than 100ms at a time
		long candPos = this.holdOffsetMS + pos;
		long holdAdv = candPos - this.lastPosMS;
		// This caps advance per call. For example, with offset 2000, last 10000, holdEndMS 10000
		// and stream 8300, the raw 10300 becomes 10100.
		if (holdAdv > 100)
			pos = this.holdEndMS - this.holdOffsetMS + 100;
		pos += this.holdOffsetMS;
		this.lastPosMS = pos;
		return pos;
	}

	@Override
	public void setPosition(long pos) {
		// Positions are kept on frame boundaries.
		pos = AnimationUtils.roundToFrame(pos, false, AppConstants.frameRate);
		this.holdEndMS = pos;
		if (this.holdCapturePos > 0) {
			// Extend the duration by the time held so far
			this.owner.editor.controls.setDuration(this.owner.editor.context.getOriginalLength() +
					this.holdOffsetMS + (pos - this.holdStartMS));

			// Shift the remaining hold marks and save them
			if (nextHoldMark != null) {
				// Each call adds only the hold growth since the previous call. For example, a hold
				// started at 5000 adds 300 at 5300, then 200 at 5500.
				for (Mark h : this.owner.editor.holdPositions.getMarks()) { // Shift later holds by the added hold time
					if (h.startMS < this.nextHoldMark.startMS)
						continue;
					long diff = pos - this.holdStartMS - this.holdAccumMS;
					h.startMS += diff;
				}
				this.owner.editor.holdPositions.save();
				this.holdAccumMS = pos - this.holdStartMS;
			}
		}

		// End the current capture hold if ended
		if (! this.owner.editor.holding && this.holdCapturePos > 0) {
			this.owner.editor.capture.removeListener(this.holdRecorder);
			endHold(pos);
			// Ending a hold adds its length to the offset. The audio then resumes from the
			// original point where the hold began. For example, a hold from 5000 to 8000 adds 3000
			// and the audio continues at 5000.
			this.holdOffsetMS += pos - this.holdStartMS;
			this.holdCapturePos = -1; // Signal end of hold
			this.owner.editor.spanHolder.freeze();
			this.owner.editor.spanHolder = null;
			Logger3.log("Ending hold at pos: " + pos + " (orig:" + (pos - this.holdOffsetMS) + ")");
			this.audioFrameSource.setPosition(pos - this.holdOffsetMS);
		}

		if (this.holdCapturePos == -1) {
			// Move the streams forward to the position unless paused
			if (! this.owner.editor.paused) {
				if (this.audioFrameSource.getPosition() <= pos - this.holdOffsetMS)
					this.audioFrameSource.skipTo(pos - this.holdOffsetMS);
				if (this.videoFrameSource.getPosition() <= pos - this.holdOffsetMS)
					this.videoFrameSource.skipTo(pos - this.holdOffsetMS);
			}
			else // While paused keep the last position
				pos = this.lastPosMS;

			// Go to next hold if past a hold mark or at frame that uses hold
			if (this.nextHoldMark != null &&
					(this.nextHoldMark.startMS <= pos ||
					((ModSelectedAudioEditor.HoldMarker)this.nextHoldMark.obj).frameTime <=
					this.owner.editor.currentFrame.getTime())) {
				Logger3.log("Starting hold since next hold reached at pos: " + pos + " frame: " +
						this.owner.editor.currentFrame.getTime() + " hold: " + this.nextHoldMark);
				this.owner.editor.holding = true;
				this.nextHoldMark = this.holdMarkIterator.hasNext()
						? (Mark) this.holdMarkIterator.next() : null;
				if (this.nextHoldMark != null && this.nextHoldMark.startMS ==
						this.owner.editor.context.getOriginalLength() + this.holdOffsetMS)
					this.atHoldMark = true;
				this.owner.playImage.getWebCamAreaProvider().setFrame(this.owner.editor.currentFrame);
			} else {
				this.audioFrameSource.setPosition(pos - this.holdOffsetMS);
			}
		} else
			this.holdCapturePos += 100; // Expect moved ahead 100ms

		// Start a hold at this position
		if (this.owner.editor.holding && this.holdCapturePos == -1) {
			long holdPos = pos;
			this.holdStartMS = holdPos;
			this.holdAccumMS = 0;

			this.owner.editor.spanHolder = new SpanHolder(new HoldSpanInfo(this));
			this.owner.editor.extraControls.add(this.owner.editor.spanHolder);

			// Save the current frame and its size for the hold
			String fileBase = ChunkedFrameSource.getHoldBaseName(this.owner.editor.context.getBaseName(), holdPos);
			Logger3.log("Saving current frame as hold: " + this.owner.editor.currentFrame);
			// The frame is saved under a per-hold name, but the size is saved under the shared
			// base name.
			AudioEditSource.setHoldFrame(this.owner.editor.context.getFolder(),
					fileBase, this.owner.editor.currentFrame);
			AudioEditSource.setHoldFrameSize(this.owner.editor.context.getFolder(),
					this.owner.editor.context.getBaseName(),
					new Dimension(((BufferedImage)
							this.owner.editor.currentFrame.getValue()).getWidth(),
							((BufferedImage)this.owner.editor.currentFrame.getValue()).getHeight()));

			// Record mouse input over the hold
			this.owner.editor.pointerMoved = false;
			MouseFileWriter holdWriter = new MouseFileWriter(
					this.owner.editor.context.getFolder(), fileBase);
			// The saved pointer is scaled to the display, so the held frame shows it where it was.
			MouseState fixedState = this.owner.editor.savedFrame != null
					? ((MouseState)this.owner.editor.savedFrame.getValue()).scaleBy(
					this.owner.playImage.getScale()) : null;

			this.holdRecorder = new MouseInputTracker(this.owner.editor.recorder,
					new MouseEventMapper(this, fixedState, holdWriter));
			this.holdCapturePos = holdPos; // Save position of current origin start
			this.owner.editor.capture.addListener(this.holdRecorder);
		}
	}

	@Override
	public void release() {
		// An open hold is closed at the final duration. The duration then covers the original
		// length plus all held time.
		this.owner.editor.updateDuration();
		if (this.holdCapturePos > 0) {
			// A stop clears the editor's runner, so it may be gone by the time this runs.
			PositionTaskRunner capture = this.owner.editor.capture;
			if (capture != null)
				capture.removeListener(this.holdRecorder);
			endHold(this.owner.editor.duration);
			this.holdOffsetMS += this.owner.editor.duration - this.holdStartMS;
			this.holdEndMS = this.owner.editor.duration;
			this.owner.editor.spanHolder.freeze();
			this.owner.editor.spanHolder = null;
			Logger3.log("Ending hold at finish pos: " + this.owner.editor.duration + " (orig:" +
					(this.owner.editor.duration - this.holdOffsetMS) + ")");
			this.owner.editor.drawPositions.save();
		}
		this.audioFrameSource.close();
		this.videoFrameSource.close();
		this.owner.editor.controls.setDuration(Math.max(this.owner.editor.context.getOriginalLength()
				+ this.holdOffsetMS, this.owner.editor.duration));
		this.owner.editor.controls.setMaxTime(this.owner.editor.duration);
		this.owner.editor.controls.setPosition(this.owner.editor.duration);
		this.owner.playbackListener.onLongValue(this.owner.editor.duration); // Show finish duration.
	}

	private void endHold(long pos) {
		// This is a no-op without a recorder, and clearing the field makes a repeat call harmless.
		if (this.holdRecorder == null)
			return;
		this.owner.editor.pointerMoved = false;
		this.holdRecorder.sendOffScreen(pos, true); // Signal last hold position
		this.holdRecorder.onBooleanValue(true);
		this.holdRecorder = null;
	}
}
