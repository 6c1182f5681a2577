package com.lorromex.edit.overlay;

import com.lorromex.common.AnimationUtils;

/**
 * Timeline holds the duration, end time and frame rate of an overlay's time frame.
 */
public class Timeline {

/**
 * endTime starts at Long.MAX_VALUE, so the effective duration equals the duration until an end is
 * set.
 */
private long duration = 0;

private long frameRate = 0;

private long endTime = Long.MAX_VALUE;

/**
 * The time the overlays are being drawn at; the renderer sets it before each frame.
 */
private long time = 0;

/**
 * The time of the edited video at which this time frame starts. Every time frame starts with the
 * video, so it stays 0.
 */
private long offset = 0;

public long getOffset()
{
    return offset;
}

public long getStartTime()
{
    return getOffset();
}

public void setTime(long time)
{
    this.time = time;
}

public long getTime()
{
    return time;
}

/**
 * Stores one frame less than given. At 30 fps the frame lasts 33 ms, so 1000 is stored as 967. The
 * frame rate must be set first.
 */
public void setEndTime(long value)
{
    endTime = value - getFrameDuration();
}

public long getEndTime()
{
    return endTime;
}

public long getEnd()
{
    return getEndTime();
}

/**
 * Take the minimum of the duration and the end time
 */
public long getEffectiveDuration()
{
    return Math.min(duration, endTime);
}

public long getDuration()
{
    return duration;
}

/**
 * Uses integer division: 30 fps gives 33, not 33.33.
 */
public long getFrameDuration() {
    return 1000 / getFrameRate();
}

public void setDuration(long duration)
{
    this.duration = duration;
}

public void setFrameRate(long rate)
{
    this.frameRate = rate;
}

public long getFrameRate()
{
    // A frame rate of 0 means it was never set.
    if (this.frameRate == 0)
    {
        throw new RuntimeException("Asking to use framerate but none set!");
    }
    return this.frameRate;
}

/**
 * Edit points stand at least one frame apart.
 */
public long getMinEditGap()
{
    return getFrameDuration();
}

public long snapToFrame(long value)
{
    return AnimationUtils.roundUpToFrame(value, true, (int) getFrameRate());
}

public long alignToFrame(long value, boolean adjustUp)
{
    return AnimationUtils.roundUpToFrame(value, adjustUp, (int) getFrameRate());
}

}
