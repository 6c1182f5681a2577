/*
 * Contract for an overlay value that can compute an in-between value toward a second value at a
 * given time for a given overlay.
 */
package com.lorromex.edit.value;

import com.lorromex.edit.overlay.Overlay;

import java.io.Serializable;

public interface OverlayValueInterpolator
{
	Serializable interpolate(long timeMillis, long remainingMillis, Serializable v2, Overlay overlay);
}
