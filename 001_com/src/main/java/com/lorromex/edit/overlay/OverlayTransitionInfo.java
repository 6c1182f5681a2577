/*
 * An immutable value that holds the progress and duration of an overlay transition and whether it
 * is the start or the end transition. Equality and hashing cover all three fields.
 */
package com.lorromex.edit.overlay;

import java.util.Objects;

/**
 * Represents the information about a start or end transition of an overlay.
 */
public class OverlayTransitionInfo {

private boolean start;
private float progress;
private float duration;

/**
 * The argument order is progress, then duration, then the start flag.
 */
public OverlayTransitionInfo(float progress, float duration, boolean start) {
    this.progress = progress;
    this.duration = duration;
    this.start = start;
}

public float getProgress() {
    return progress;
}

public boolean isStart() {
    return start;
}

public float getDuration() {
    return duration;
}

@Override
public String toString() {
    return "OverlayTransitionInfo{" + (start ? "start" : "end") +
            ", progress=" + progress +
            ", duration=" + duration +
            '}';
}

@Override
public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    OverlayTransitionInfo that = (OverlayTransitionInfo) o;
    // Float.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, unlike ==.
    return start == that.start &&
            Float.compare(that.progress, progress) == 0 &&
            Float.compare(that.duration, duration) == 0;
}

@Override
public int hashCode() {
    return Objects.hash(start, progress, duration);
}
}
