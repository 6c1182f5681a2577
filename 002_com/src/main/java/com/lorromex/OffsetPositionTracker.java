/*
 * Holds a settable position that starts at the given start value and reports it with 100 added, so
 * a start of 500 reads as 600.
 */
package com.lorromex;

class OffsetPositionTracker
	implements PositionTracker
{

	OffsetPositionTracker(RecordingPositionTracker positionTracker, long startPosition2)
	{
		this.positionTracker = positionTracker;
		startPosition = startPosition2;
		position = startPosition;
	}

	public long getPosition()
	{
		return position + 100L;
	}

	public void setPosition(long position)
	{
		this.position = position;
	}

	public void close()
	{
	}

	long position;
	final long startPosition;
	final RecordingPositionTracker positionTracker;
}
