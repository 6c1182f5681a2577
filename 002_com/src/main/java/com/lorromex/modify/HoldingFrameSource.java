/*
 * Reports and advances the playback position while inserting holds, stretches where the current
 * frame is frozen. setPosition drives both underlying sources in source time, which is pos minus
 * segmentStart. When a hold mark is reached, or both sources run out, it saves the current frame
 * and its size under a segment path and records mouse events there through a tracker. When the
 * shared holding flag is cleared, the hold's length is added to segmentStart and to later hold
 * marks. getPosition reports the frozen or computed position. close ends any open hold, closes
 * both sources and sets the timeline's final length.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.Log;
import com.lorromex.FrameSource2;
import com.lorromex.SeekingFrameSequencer;
import com.lorromex.TimedFrameSequencer;
import com.lorromex.MouseEventWriter;
import com.lorromex.MouseFrameTracker;
import com.lorromex.CapturedMouseEvent;
import com.lorromex.PositionTracker;
import com.lorromex.SegmentedCapture;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Iterator;

class HoldingFrameSource implements PositionTracker
{
	final long startTime;
	final long baseOffset;
	final long endTime;
	final MarkPositions.Mark initialHold;
	final Iterator holdIterator;
	SeekingFrameSequencer frameSource;
	TimedFrameSequencer altSource;
	/**
	 * Added to source positions to get timeline positions; each finished hold increases it by the
	 * hold's length.
	 */
	long segmentStart;
	long currentPosition;
	MouseFrameTracker holdStream;
	long holdStart;
	/**
	 * Amount already added to later hold marks during the current hold, so each update adds only
	 * the newly elapsed time.
	 */
	long markShift;
	/**
	 * Last position passed to setPosition; it starts at endTime and is the base for synthetic 100
	 * ms steps.
	 */
	long lastRequestedTime;
	MarkPositions.Mark nextHold;
	/**
	 * -1 when no hold is active; otherwise the position where the hold began, advanced by 100 on
	 * each setPosition call during the hold.
	 */
	long holdPosition;
	final CaptureController owner;

	HoldingFrameSource(final CaptureController owner, final long startTime, final long baseOffset, final long endTime, final MarkPositions.Mark initialHold, final Iterator holdIterator)
	{
		this.owner = owner;
		this.startTime = startTime;
		this.baseOffset = baseOffset;
		this.endTime = endTime;
		this.initialHold = initialHold;
		this.holdIterator = holdIterator;
		// Both sources open at startTime from the recording's factories and feed the display's
		// frame and mouse listeners through wrappers that are also given the shared state.
		this.frameSource = new SeekingFrameSequencer(new FrameListenerDelegate(owner.state, owner.display.getFrameListener()), (FrameSource2) owner.state.recording.getFrameSourceFactory().create(startTime), true).setReturnFakePosition(false);
		this.altSource = new TimedFrameSequencer(new ChainedFrameListener(owner.state, owner.display.getMouseListener()), (FrameSource2) owner.state.recording.getMouseSourceFactory().create(startTime));
		this.segmentStart = baseOffset;
		this.currentPosition = 0L;
		this.holdStart = 0L;
		this.markShift = 0L;
		this.lastRequestedTime = endTime;
		this.nextHold = initialHold;
		this.holdPosition = -1L;
	}

	public long getPosition()
	{
		if (this.holdPosition > 0L)
		{
			return this.holdPosition;
		}
		else if (owner.state.outOfFrames)
		{
			return this.currentPosition;
		}
		long framePos = this.frameSource.getPosition();
		long eventPos = this.altSource.getPosition();
		// Both sources report -1: step 100 ms past the last request, capped at the timeline
		// length, or, once the length is reached, mark the state out of frames and start a hold on
		// the current frame.
		if (framePos == -1L && eventPos == -1L)
		{
			if (this.currentPosition < owner.state.timeline.getLength())
			{
				this.currentPosition = Math.min(this.lastRequestedTime + 100L, owner.state.timeline.getLength());
			}
			else
			{
				owner.state.outOfFrames = true;
				Log.debug("Starting hold since all out of frames (pos: " + framePos + ")");
				owner.state.holding = true;
				owner.display.showHoldFrame(owner.state.currentFrame);
			}
			// Converts the synthetic position to source time so the steps below treat it like a
			// source position.
			framePos = this.currentPosition - this.segmentStart;
		}
		long nextPosition = framePos;
		// Picks the earlier of the two source positions, ignoring a source that reports -1.
		if (eventPos != -1L && (eventPos < framePos || framePos == -1L))
		{
			nextPosition = eventPos;
		}
		// Limits a jump ahead to 100 ms past the last request, e.g. segmentStart 1000, current
		// 1200, next 400: 1400 - 1200 = 200 > 100, so with a last request of 1250 the next becomes
		// 1250 - 1000 + 100 = 350, giving 1350.
		if (this.segmentStart + nextPosition - this.currentPosition > 100L)
		{
			nextPosition = this.lastRequestedTime - this.segmentStart + 100L;
		}
		this.currentPosition = this.segmentStart + nextPosition;
		return this.currentPosition;
	}

	public void setPosition(long pos)
	{
		this.lastRequestedTime = pos;
		if (this.holdPosition > 0L)
		{
			// During a hold the timeline grows to the recording start plus segmentStart plus the
			// time spent in this hold.
			owner.state.timeline.setLength(owner.state.recording.getStartTime() + this.segmentStart + (pos - this.holdStart));
			if (this.nextHold != null)
			{
				// Push later marks back by the time spent in the current hold
				for (final Object o : owner.state.holdMarks.getMarks())
				{
					final MarkPositions.Mark mark = (MarkPositions.Mark) o;
					if (mark.startMS < this.nextHold.startMS)
					{
						continue;
					}
					// Adds only the increase since the last update, e.g. hold start 2000,
					// markShift 300, pos 2500 gives a shift of 200 and markShift becomes 500.
					final long shift = pos - this.holdStart - this.markShift;
					final MarkPositions.Mark mark2 = mark;
					mark2.startMS += shift;
				}
				owner.state.holdMarks.fireChanged();
				this.markShift = pos - this.holdStart;
			}
		}
		// The shared holding flag was cleared: the hold tracker is removed and closed,
		// segmentStart grows by the hold's length and the frame source skips to the matching
		// source time.
		if (!owner.state.holding && this.holdPosition > 0L)
		{
			owner.state.trackers.remove(this.holdStream);
			this.closeHoldStream(pos);
			this.segmentStart += pos - this.holdStart;
			this.holdPosition = -1L;
			Log.debug("Ending hold at pos: " + pos + " (orig:" + (pos - this.segmentStart) + ")");
			this.frameSource.skipTo(pos - this.segmentStart);
		}
		if (this.holdPosition == -1L)
		{
			if (!owner.state.outOfFrames)
			{
				// Sources are only moved forward; a requested source time earlier than a source's
				// own position leaves it where it is.
				if (this.frameSource.getPosition() <= pos - this.segmentStart)
				{
					this.frameSource.setPosition(pos - this.segmentStart);
				}
				if (this.altSource.getPosition() <= pos - this.segmentStart)
				{
					this.altSource.setPosition(pos - this.segmentStart);
				}
			}
			else
			{
				// With no frames left, the hold check below uses the last computed position
				// instead of pos.
				pos = this.currentPosition;
			}
			// A hold starts when the next mark's start is reached on the timeline or its marker
			// frame time is at or before the current frame's time; the iterator then supplies the
			// following mark, or null after the last.
			if (this.nextHold != null && (this.nextHold.startMS <= pos || ((ModSelectedAudioEditor.HoldMarker) this.nextHold.obj).frameTime <= owner.state.currentFrame.getTime()))
			{
				Log.debug("Starting hold since next hold reached at pos: " + pos + " frame: " + owner.state.currentFrame.getTime() + " hold: " + this.nextHold);
				owner.state.holding = true;
				final Iterator<MarkPositions.Mark> iter = this.holdIterator;
				if (iter.hasNext())
				{
					this.nextHold = iter.next();
				}
				else
				{
					this.nextHold = null;
				}
				owner.display.getFrameListener().onFrame(owner.state.currentFrame);
			}
			else
			{
				this.frameSource.skipTo(pos - this.segmentStart);
			}
		}
		else
		{
			// While holding, the hold position advances 100 on each call.
			this.holdPosition += 100L;
		}
		// Entering a hold, whether from a mark or from running out of frames: record where it
		// began, reset markShift, save the current frame and its size under a segment path built
		// from the base path and pos, and start a tracker that writes mouse events to that path.
		if (owner.state.holding && this.holdPosition == -1L)
		{
			this.holdStart = pos;
			this.markShift = 0L;
			final long check = pos;
			final String holdPath = SegmentedCapture.segmentPath(owner.state.recording.getBasePath(), check);
			Log.debug("Saving current frame as hold: " + owner.state.currentFrame);
			ModMediaProvider.saveFrame(holdPath, owner.state.currentFrame);
			ModMediaProvider.saveSize(owner.state.recording.getBasePath(), new Dimension(((BufferedImage) owner.state.currentFrame.getData()).getWidth(), ((BufferedImage) owner.state.currentFrame.getData()).getHeight()));
			owner.state.frameChanged = false;
			final MouseEventWriter writer = new MouseEventWriter(holdPath);
			CapturedMouseEvent event;
			if (owner.state.currentMouseFrame != null)
			{
				// The latest mouse event is scaled by the display scale before it seeds the hold's
				// listener.
				event = ((CapturedMouseEvent) owner.state.currentMouseFrame.getData()).scaled(owner.display.getScale());
			}
			else
			{
				event = null;
			}
			this.holdStream = new MouseFrameTracker(owner.state.trackerContext, new ZoomScaleListener(this, event, writer));
			this.holdPosition = check;
			owner.state.trackers.add(this.holdStream);
		}
	}

	public void close()
	{
		// Capture is stopped before any open hold is closed at the finish position and before both
		// sources are closed; the timeline then gets the larger of the shifted end and the finish
		// position.
		owner.state.stopCapture();
		if (this.holdPosition > 0L)
		{
			this.closeHoldStream(owner.state.finishPosition);
			this.segmentStart += owner.state.finishPosition - this.holdStart;
			Log.debug("Ending hold at finish pos: " + owner.state.finishPosition + " (orig:" + (owner.state.finishPosition - this.segmentStart) + ")");
			owner.state.trackMarks.fireChanged();
		}
		this.frameSource.close();
		this.altSource.close();
		owner.state.timeline.setLength(Math.max(owner.state.recording.getStartTime() + this.segmentStart, owner.state.finishPosition));
		owner.state.timeline.setPosition(owner.state.finishPosition);
		owner.finishListener.onFinished(owner.state.finishPosition);
	}

	private void closeHoldStream(final long pos)
	{
		// Returns early when no hold tracker is open, and the field is cleared afterwards, so a
		// second call does nothing.
		if (this.holdStream == null)
		{
			return;
		}
		owner.state.frameChanged = false;
		// A final idle event at pos is sent before the tracker is disposed.
		this.holdStream.emitIdle(pos, true);
		this.holdStream.dispose(true);
		this.holdStream = null;
	}
}
