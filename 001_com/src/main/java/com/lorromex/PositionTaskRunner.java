package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueSink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a task on its own thread in step with a clock: whenever the clock reaches the time the task
 * asks for, the task is run at the clock's time and the listeners get that time. When the task
 * asks for no more time (-1), or the clock has no more (-1), the listeners are told it is done; an
 * audio clock that still plays past the task's end is followed to its own.
 */
public class PositionTaskRunner implements Runnable {
	private static final long TICK_MS = 5L;
	private static volatile boolean secondaryLoopEnabled = true;

	private final PlaybackControl clock;
	private final PlaybackPosition task;
	private final List listeners = new CopyOnWriteArrayList();
	private Thread thread;
	private volatile boolean running;
	private volatile boolean stopped;
	private volatile long currentPosition = -1L;

	public PositionTaskRunner(PlaybackControl clock, PlaybackPosition task, ValueSink listener) {
		this.clock = clock;
		this.task = task;
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/** Runners without listeners (mouse, marks) wait while the secondary loop is off, as during a seek. */
	public static void disableSecondaryLoop() {
		secondaryLoopEnabled = false;
	}

	public static void enableSecondaryLoop() {
		secondaryLoopEnabled = true;
	}

	public void addListener(ValueSink listener) {
		listeners.add(listener);
	}

	public void removeListener(ValueSink listener) {
		listeners.remove(listener);
	}

	public synchronized void start() {
		if (stopped || running) {
			return;
		}
		running = true;
		clock.start();
		if (thread == null) {
			thread = new Thread(this, "PositionTaskRunner");
			thread.setDaemon(true);
			thread.start();
		} else {
			notifyAll();
		}
	}

	public synchronized void pause() {
		running = false;
		clock.pause();
	}

	public synchronized void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		running = false;
		clock.stop();
		notifyAll();
	}

	public boolean isPlaying() {
		return running && !stopped;
	}

	public boolean isRunning() {
		return isPlaying();
	}

	public long getCurrentPosition() {
		return currentPosition;
	}

	public long getPosition() {
		return currentPosition;
	}

	public void run() {
		boolean finished = false;
		try {
			while (!stopped) {
				synchronized (this) {
					while (!running && !stopped) {
						wait();
					}
				}
				if (stopped) {
					break;
				}
				long next = task.getPosition();
				// An audio clock (MediaPlayer's whenever there is audio) plays on past the task's last
				// frame; the listeners follow it to its end.
				if (next == -1L && clock instanceof AudioPlayer && !listeners.isEmpty()) {
					next = currentPosition + TICK_MS;
				}
				if (next == -1L) {
					finished = true;
					break;
				}
				long now = clock.getPosition();
				// The clock's -1 is its end (a drained AudioPlayer, a PlaybackClock past its end), unless a stop set it.
				if (now == -1L) {
					finished = !stopped;
					break;
				}
				if (now < next || (!secondaryLoopEnabled && listeners.isEmpty())) {
					Thread.sleep(TICK_MS);
					continue;
				}
				task.setPosition(now);
				currentPosition = now;
				for (Object l : listeners) {
					((ValueSink) l).onLongValue(now);
				}
			}
		} catch (InterruptedException e) {
			Logger3.info("Position task runner interrupted.");
		} catch (Exception e) {
			Logger3.error("Position task failed.", e);
		} finally {
			try {
				task.release();
			} catch (Exception e) {
				Logger3.error("Failed to release position task.", e);
			}
			running = false;
			if (finished) {
				for (Object l : listeners) {
					((ValueSink) l).onBooleanValue(true);
				}
			}
		}
	}
}
