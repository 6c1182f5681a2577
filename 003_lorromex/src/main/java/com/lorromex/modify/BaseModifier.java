package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.TrackSource;

/**
 * BaseModOptions for modifiers that wrap sources as TrackSources: each wrap passes the source on
 * to the TrackSource form, which a subclass overrides.
 */
public class BaseModifier extends BaseModOptions {
	public FrameSource wrapVideoSource(String modName, FrameSource source) {
		return wrapVideoSource(modName, TrackSource.of(source));
	}

	public FrameSource wrapOverlaySource(String modName, FrameSource source) {
		return wrapOverlaySource(modName, TrackSource.of(source));
	}

	public FrameSource wrapCursorSource(String modName, FrameSource source) {
		return wrapCursorSource(modName, TrackSource.of(source));
	}

	public FrameSource wrapCameraSource(String modName, FrameSource source) {
		return wrapCameraSource(modName, TrackSource.of(source));
	}

	public TrackSource wrapVideoSource(String modName, TrackSource source) {
		return source;
	}

	public TrackSource wrapOverlaySource(String modName, TrackSource source) {
		return source;
	}

	public TrackSource wrapCursorSource(String modName, TrackSource source) {
		return source;
	}

	public TrackSource wrapCameraSource(String modName, TrackSource source) {
		return source;
	}

	public ModSelections.Selection getSection(String modName) {
		return getSelection(modName);
	}
}
