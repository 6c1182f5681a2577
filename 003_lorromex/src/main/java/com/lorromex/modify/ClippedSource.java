/*
 * Track source pairing a wrapped source with a renderer and a clip rectangle; each playable is the
 * wrapped source's playable for the same time, put inside a ClippedPlayable that receives this
 * source and so its renderer and bounds.
 */
package com.lorromex.modify;

import com.lorromex.Playable;
import com.lorromex.TrackSource;

import java.awt.Rectangle;

/** source to handle clipping */
class ClippedSource implements TrackSource {
	final TrackSource source;
	final Zoomable renderer;
	final Rectangle bounds;
	final ModdedRecording owner;
	ClippedSource(ModdedRecording owner, TrackSource source, Zoomable renderer, Rectangle bounds) {
		this.owner = owner;
		this.source = source;
		this.renderer = renderer;
		this.bounds = bounds;
	}
	public Playable createAt(long time) {
		Playable source2 = (Playable) source.createAt(time);
		return new ClippedPlayable(this, source2);
	}
}
