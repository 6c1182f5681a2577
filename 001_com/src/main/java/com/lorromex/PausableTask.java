package com.lorromex;

public abstract class PausableTask implements PlaybackControl
{
	/**
	 * isPlaying needs running set and paused clear.
	 */
	boolean running = false;
	boolean paused = false;

	@Override
	public void start()
	{
		// This acts only when not running or when paused, and it leaves running set and paused
		// clear.
		if (!(paused || !running))
		{
			return;
		}
		running = true;
		paused = false;
		onStart();
	}

	@Override
	public void pause()
	{
		// pause sets paused and calls onPause. It does so only once until start clears the flag.
		if (paused)
		{
			return;
		}
		paused = true;
		onPause();
	}

	@Override
	public void stop()
	{
		// stop clears running and calls onStop, leaving paused as it was.
		if (!running)
		{
			return;
		}

		running = false;
		onStop();
	}

	@Override
	public boolean isPlaying()
	{
		return running && !paused;
	}

	public boolean isPaused()
	{
		return paused;
	}

	/** Starting again is how a paused task resumes. */
	@Override
	public void resume()
	{
		start();
	}

	@Override
	public abstract long getPosition();

	@Override
	public long getTime()
	{
		return getPosition();
	}

	protected abstract void onStart();

	protected abstract void onPause();


	protected abstract void onStop();

}
