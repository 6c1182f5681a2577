/*
 * Sets up and drives playback of a saved screencast. Builder setters are called first, then run
 * opens the screencast, optionally wraps it through the shared static playerFactory, and puts the
 * result behind a SwitchableResult display. It then creates a ScreencastPlayback whose events go
 * to a PlaybackEventListener, so the playback field stays null until run succeeds. Pause, seek,
 * trim and query calls forward to that playback. Before then they log and return -1, 0 or nothing,
 * except setPaused, which throws. startRender later swaps the display's source for a freshly read
 * screencast.
 */
package com.lorromex.capture.tasks;

import com.lorromex.CaptureResult;
import com.lorromex.SwitchableResult;
import com.lorromex.capture.ScreencastPlayback;
import com.lorromex.common.Logger;
import com.lorromex.display.ResourceRoot;
import com.lorromex.modify.ScreencastReader;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

public class PlaybackController implements PlaybackControl, Runnable
{
	/**
	 * statusText and done are only stored by setStatus and read back by the getters.
	 */
	private String statusText;
	private boolean done;
	private String name;
	ProgressListener listener;
	private ResourceRoot displayProvider;
	private Container container;
	ScreencastPlayback playback;
	private boolean micEnabled;
	private boolean wrapAudio;

	private boolean noCountdown = true;
	private boolean useCursorData = false;
	private boolean trackMouse;
	private Color color = Color.BLACK;
	private Dimension size = null;
	ScreencastReader frameSource;
	private SwitchableResult display;

	/**
	 * Shared by every controller, so it should be set before run or startRender on any of them.
	 */
	private static ImageDecorator playerFactory;

	public static void setPlayerFactory(ImageDecorator playerFactory)
	{
		PlaybackController.playerFactory = playerFactory;
	}

	public PlaybackController(String name, Container container, ResourceRoot displayProvider, ProgressListener listener)
	{
		this.name = name;
		this.container = container;
		this.displayProvider = displayProvider;
		this.listener = listener;
	}

	/**
	 * Stored for the next run and also pushed to a player that is already live.
	 */
	public PlaybackController setMicEnabled(boolean micEnabled)
	{
		this.micEnabled = micEnabled;
		if (playback != null && playback.getPlayer() != null)
		{
			playback.getPlayer().setMicEnabled(micEnabled);
		}
		return this;
	}

	public PlaybackController setTrackMouse(boolean trackMouse)
	{
		this.trackMouse = trackMouse;
		if (playback != null && playback.getPlayer() != null)
		{
			playback.getPlayer().setTrackMouse(trackMouse);
		}
		return this;
	}

	/**
	 * Not stored, so it has an effect only once a player exists.
	 */
	public PlaybackController setResumed(boolean resumed)
	{
		if (playback != null && playback.getPlayer() != null)
		{
			playback.getPlayer().setResumed(resumed);
		}
		return this;
	}

	public PlaybackController setControlsVisible(boolean controlsVisible)
	{
		if (playback != null && playback.getPlayer() != null)
		{
			playback.getPlayer().setControlsVisible(controlsVisible);
		}
		return this;
	}

	/**
	 * Keeps the size from overwrites: when null, the first read of the screencast fills it, and
	 * later renders reuse it.
	 */
	public PlaybackController withSize(Dimension size)
	{
		this.size = size;
		return this;
	}

	public PlaybackController setNoCountdown(boolean noCountdown)
	{
		this.noCountdown = noCountdown;
		return this;
	}

	public PlaybackController withColor(Color color)
	{
		this.color = color;
		return this;
	}

	public PlaybackController setUseCursorData(boolean useCursorData)
	{
		this.useCursorData = useCursorData;
		return this;
	}

	public PlaybackController setWrapAudio(boolean wrap)
	{
		this.wrapAudio = wrap;
		return this;
	}

	public void setPaused(boolean paused)
	{
		if (playback == null)
		{
			throw new IllegalStateException("Not playing back so can't pause or unpause");
		}
		playback.setPaused(paused);
	}

	/**
	 * Returns -1 as a marker when nothing is playing.
	 */
	public long getPosition()
	{
		if (playback == null)
		{
			Logger.warn("Asking for posMS but playback is null.");
			return -1L;
		}
		return playback.getPosition();
	}

	public long getDuration()
	{
		if (playback == null)
		{
			Logger.warn("Asking for totalMS but playback is null.");
			return -1L;
		}
		return playback.getDuration();
	}

	public void setPosition(long posMs)
	{
		if (playback == null)
		{
			Logger.warn("Asking for seek but playback is null.");
			return;
		}
		playback.seek(posMs);
	}

	public void setRange(long trimStartMS, long trimEndMS)
	{
		if (playback == null)
		{
			Logger.warn("Asking for trim but playback is null.");
			return;
		}
		playback.trim(trimStartMS, trimEndMS);
	}

	public void reset()
	{
		if (playback == null)
		{
			Logger.warn("Asking for reset trim but playback is null.");
			return;
		}
		playback.resetTrim();
	}

	/**
	 * Returns 0 rather than -1 when nothing is playing.
	 */
	public long getStart()
	{
		if (playback == null)
		{
			Logger.warn("Asking for trim start but playback is null.");
			return 0L;
		}
		return playback.getTrimStart();
	}

	public long getEnd()
	{
		if (playback == null)
		{
			Logger.warn("Asking for trim end but playback is null.");
			return 0L;
		}
		return playback.getTrimEnd();
	}

	/**
	 * Null until run or startRender has opened the screencast.
	 */
	public Dimension getDimension()
	{
		if (frameSource == null)
		{
			return null;
		}
		return frameSource.getSize();
	}

	public void stop()
	{
		if (playback == null)
		{
			Logger.info((Object) "Ignoring stop since playback is null.");
			return;
		}
		playback.stop();
	}

	public void setStatus(String statusText, boolean done)
	{
		this.statusText = statusText;
		this.done = done;
	}

	public SwitchableResult getDisplay()
	{
		return display;
	}

	public boolean isDone()
	{
		return done;
	}

	public String getStatusText()
	{
		return statusText;
	}

	/**
	 * Needs the display built by run, because only the source is replaced here. Unlike run, it can
	 * also wrap the source in a MicAudioSource when wrapAudio is set.
	 */
	public void startRender()
	{
		frameSource = new ScreencastReader(name);
		if (size == null)
		{
			size = frameSource.getSize();
		}
		CaptureResult p = frameSource;
		if (playerFactory != null)
		{
			// The decorator takes a countdown flag, so noCountdown is inverted here.
			p = playerFactory.decorate(frameSource, size, !noCountdown, color, useCursorData);
		}
		if (wrapAudio)
		{
			p = new MicAudioSource(this, p);
		}
		display.setSource(p);
	}

	public void run()
	{
		try
		{
			frameSource = new ScreencastReader(name);

			if (size == null)
			{
				size = frameSource.getSize();
			}
			CaptureResult p = frameSource;
			if (playerFactory != null)
			{
				p = playerFactory.decorate(frameSource, size, !noCountdown, color, useCursorData);
			}
			display = new SwitchableResult(p);

			CaptureResult eventCallback = display;
			// With a factory, playback sends its events to the factory's wrapper around this
			// controller instead of to the display.
			if (playerFactory != null)
			{
				eventCallback = playerFactory.wrap(this);
			}
			// Mic and mouse tracking settings are fixed in the playback from their values at this
			// point.
			playback = new ScreencastPlayback(name, frameSource.getInfo(), eventCallback, container, displayProvider,
					0L, micEnabled, trackMouse, new PlaybackEventListener(this));

			// Passes 0 and the frame count through onDimension.
			this.listener.onDimension(0, playback.getFrameCount());

		}
		catch (Exception e)
		{
			Logger.error(e);
			// onComplete is called on failure so the listener still learns that run has ended.
			if (listener != null)
			{
				listener.onComplete();
			}
		}
	}
}
