/*
 * Creates the sinks that a capture writes into, all keyed by the owning task's screencast name.
 * These are the audio writer, the frame writer (optionally wrapped to add cursor data), a mouse
 * track writer, webcam frame writers, a mark writer and loading of saved mark positions.
 */
package com.lorromex.capture.tasks;

import com.lorromex.AudioWriter;
import com.lorromex.BufferConsumer;
import com.lorromex.CaptureSinkFactory;
import com.lorromex.CursorFrameWriter;
import com.lorromex.EventCallback;
import com.lorromex.FrameWriter;
import com.lorromex.ImageFrame;
import com.lorromex.MarkWriter;
import com.lorromex.MouseTrackWriter;
import com.lorromex.RecordingCallback;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;
import com.lorromex.TransitionEntry;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

class PlaybackFactory implements CaptureSinkFactory
{
	final BaseCaptureTask owner;

	PlaybackFactory(BaseCaptureTask owner)
	{
		this.owner = owner;
	}

	public BufferConsumer createAudioSink(AudioFormat format)
	{
		return new AudioWriter(owner.screencastName, format);
	}

	public EventCallback createVideoSink(Dimension size)
	{
		// A copy is stored, so later changes to the caller's Dimension do not reach the owner.
		owner.windowSize = new Dimension(size);
		final FrameWriter sc = new FrameWriter(owner.screencastName, size, true);
		// Frames are wrapped with the recorder's cursor source only when cursor data is used, and
		// the wrapper takes the owner's enabled flag.
		if (!owner.useCursorData)
		{
			return sc;
		}
		CursorFrameWriter sinker = new CursorFrameWriter(owner.recorder.getCursorSource(), sc);
		sinker.setEnabled(owner.enabled);
		return sinker;
	}

	public RecordingCallback createEffectSource()
	{
		// A mouse track is written only when tracking is on and cursor data is off; otherwise null
		// means no effect source.
		return owner.trackMouse && !owner.useCursorData ? new MouseTrackWriter(owner.screencastName)
				: null;
	}

	public EventCallback createWebcamSink(Dimension size, boolean fullscreen)
	{
		// A fullscreen webcam writes into the main screencast and sets the window size; otherwise
		// frames go to a companion ".wc" stream.
		if (fullscreen)
		{
			owner.windowSize = new Dimension(size);
			return new FrameWriter(owner.screencastName, size, true, true);
		}
		else
		{
			// Existence is read before the writer is built, so it reflects the state before this
			// call.
			boolean webcamExists = TransitionEntry.exists(owner.screencastName + ".wc");
			EventCallback sink = new FrameWriter(owner.screencastName + ".wc", size, true, true);
			// A new webcam stream joining a capture already past 0 ms gets an empty frame at 0, so
			// its timeline starts with the screencast. For example, with durationMs at 5000, a
			// null frame is written at 0.
			if (!webcamExists && owner.durationMs > 0L)
			{
				Logger.info((Object) ("WebCam frames don't exist and capture pos > 0 so adding first frame as null. (current pos: "
						+ owner.durationMs + ")"));
				sink.addFrame(new ImageFrame(null, 0L));
			}
			return sink;
		}
	}

	public BufferConsumer createMarkSink(AudioFormat format)
	{
		return MarkWriter.create(owner.screencastName, format);
	}

	public MarkPositions getMarkPositions()
	{
		return MarkPositions.load(TmpDir.getMarksFile(owner.screencastName));
	}
}
