/*
 * Contract for controlling a recording: readiness and end checks, play, pause, position, and an
 * IndexListener setter.
 */
package com.lorromex;

public interface RecordingControl
{

	public abstract boolean isReady();

	public abstract void setListener(IndexListener indexListener);

	public abstract void play();

	public abstract void pause();

	public abstract boolean isEnded();

	public abstract long getPosition();
}
