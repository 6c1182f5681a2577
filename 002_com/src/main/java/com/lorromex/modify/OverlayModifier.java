/*
 * Applies stored overlay settings to a recording's tracks and builds the overlay playback
 * pipeline. Each apply method reads the PropertyStore for the path, and returns the base lookup
 * either unchanged or wrapped. Playback runs mergeCallOuts, then prepareOverlays, then
 * buildMarkPositions, and places an OverlayFrameRenderer over the base frame source. Delay values
 * are cached per key in delayCache and drive the time mapping in getSelectionValue.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.BufferedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.PropertyStore;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class OverlayModifier extends BaseTrimStore {

	/**
	 * Null or empty input returns a default ClipMetadata. Two fields are start and end. Six or more
	 * fields are start, end, fade-in, fade-out, name and text, in that order. Any other count
	 * returns a default ClipMetadata.
	 */
	public static ClipMetadata parseClipMetadata(String str)
	{
		ClipMetadata info = new ClipMetadata();
		if (str == null || str.length() == 0) {
			// No data
		} else {
			// Example: "1000,2.5" sets end 2500 because a dot means seconds; "1000,5" gives 5000
			// because values under 1000 are taken as seconds; "1000,1500" keeps 1500. A start of
			// -1 leaves the end at its default.
			String infoParts[] = str.split(",");
			if (infoParts.length == 2) {
				info.startMS = Long.valueOf(infoParts[0]);
				if (info.startMS != -1) {
					if (infoParts[1].contains(".")) {
						info.endMS = (int)(1000 * Float.valueOf(infoParts[1]));
					} else {
						info.endMS = Long.valueOf(infoParts[1]);
						if (info.endMS < 1000)
							info.endMS = info.endMS * 1000;
					}
				}
			} else if (infoParts.length >= 6) {
				info.startMS = Long.valueOf(infoParts[0]);
				info.endMS = Long.valueOf(infoParts[1]);
				// An empty fade field yields null, not false.
				info.fadeInFlag = infoParts[2].length() != 0 ? Boolean.valueOf(infoParts[2]) : null;
				info.fadeOutFlag = infoParts[3].length() != 0 ? Boolean.valueOf(infoParts[3]) : null;
				info.name = infoParts[4];
				info.text = infoParts[5];
			}
		}
		return info;
	}

	@Override
	public TimedLookup applyVideoModifier(final String path, TimedLookup base) {
		PropertyStore store = getStateFor(path);
		final List<Overlay> overlays = (List<Overlay>) store.get(ModSelectedOverlayImg.StateValue.overlays, new ArrayList<Overlay>());
		ModSelections.Selection selection = loadSelection(path);
		final Boolean fadeInOut = (Boolean) store.get(ModSelectedOverlayImg.StateValue.fadeinout);
		final Boolean fadeIn = (Boolean) store.get(ModSelectedOverlayImg.StateValue.fadein);
		final Boolean fadeOut = (Boolean) store.get(ModSelectedOverlayImg.StateValue.fadeout);
		Boolean fillInAnimation = (Boolean) store.get(ModSelectedOverlayImg.StateValue.fillinanimation, false);
		final Long showDelay = (Long) store.get(ModSelectedOverlayImg.StateValue.delay, (long) 0);
		int dropShadow = (Integer) store.get(ModSelectedOverlayImg.StateValue.dropshadow, 0);
		// The delay wrap happens before the hide check, so even a hidden selection returns the
		// clipped track.
		if (showDelay > 0) {
			base = new ClippedTrackSource(this, base, showDelay);
		}
		if (selection.isHide()) {
			return base;
		}

		long imageLenMS = showDelay > 0 ? showDelay : selection.getLenMS();
		final float dimValue = (Float) store.get(ModSelectedOverlayImg.StateValue.dimValue, 0.75f);
		final List<Overlay> merged = mergeCallOuts(overlays, 1, dropShadow);
		return new ZoomFrameProvider(this, base, fadeInOut, fadeIn, fadeOut, merged, imageLenMS, dropShadow, showDelay, dimValue);
	}

	@Override
	public TimedLookup applyOverlayModifier(String path, TimedLookup base) {
		PropertyStore store = getStateFor(path);
		final Long delay = (Long) store.get(ModSelectedOverlayImg.StateValue.delay, (long) 0);
		if (delay > 0) {
			return new DelayedSource(this, base, delay);
		} else {
			return base;
		}
	}

	@Override
	public TimedLookup applyAudioModifier(String path, TimedLookup base) {
		PropertyStore store = getStateFor(path);
		Long delay = (Long) store.get(ModSelectedOverlayImg.StateValue.delay, (long) 0);
		ModSelections.Selection selection = loadSelection(path);
		// With showmouse on, the default when unset, or a hidden selection, the track is kept,
		// shifted when the delay is nonzero; otherwise it is replaced by a DelegatingFrameSource.
		if ((Boolean) store.get(ModSelectedOverlayImg.StateValue.showmouse, true) || selection.isHide()) {
			if (delay == 0) {
				// No changes.
				return base;
			} else {
				return new ShiftedMouseSource(this, base, delay);
			}
		} else {
			return new DelegatingFrameSource(this);
		}
	}

	@Override
	public TimedLookup applyCursorModifier(String path, TimedLookup base) {
		if (base == null) {
			return null;
		}

		PropertyStore store = getStateFor(path);
		Long delay = (Long) store.get(ModSelectedOverlayImg.StateValue.delay, (long) 0);
		if (delay == 0) {
			return base;
		} else {
			// The base is opened at 0 only to read its audio format and is closed at once.
			AudioSource audio = (AudioSource) base.valueAt(0);
			AudioFormat format = audio.getFormat();
			audio.close();
			return new TrailingAudioFillSource(this, format, delay);
		}
	}

	private Map delayCache = new ConcurrentHashMap();

	@Override
	public long getLongSetting(String key) {
		// The first delay read for a key is reused on later calls; a key without a setting caches
		// 0.
		if (!this.delayCache.containsKey(key)) {
			this.delayCache.put(key, !hasSetting(key) ? 0L : (Long) getStateFor(key).get(ModSelectedOverlayImg.StateValue.delay, 0L));
		}
		return (Long) this.delayCache.get(key);
	}

	@Override
	public long getTimeSetting(String path) {
		return getLongSetting(path);
	}

	@Override
	public boolean hasFlag(String path) {
		PropertyStore.delete(path);
		return hasSetting(path);
	}

	@Override
	public boolean hasSetting(String path) {
		return PropertyStore.exists(path);
	}

	@Override
	public long getSelectionValue(String key, ModSelections.Selection selection, long timestamp) {
		long delay = getLongSetting(key);
		if (delay == 0) {
			return timestamp;
		}
		// Example with start 1000, length 2000 and delay 500: 800 stays 800, 3499 (start + delay +
		// length - 1) stays 3499, and 2000 becomes 2500.
		if (timestamp == selection.getStartMS() + delay + selection.getLenMS() - 1) {
			return timestamp;
		} else if (timestamp <= selection.getStartMS()) {
			return timestamp;
		}
		return timestamp + delay;
	}

	/**
	 * Builds a frame source for the player based on the passed-in parameters.
	 */
	public static FrameSource2 buildPlayback(FrameSource2 base, long imageLenMS, List<Overlay> overlays,
											 final long totalLen, boolean fadeIn, boolean fadeOut,
											 int dropShadow, final long showDelay, float dimOver) {
		FrameSource2 provider = base;
		// With fade-out the last 200 ms are left out: totalLen 10000 gives lastMS 9800.
		final long lastMS = !fadeOut ? totalLen : totalLen - 200;
		final List<Overlay> merged = mergeCallOuts(overlays, 1, dropShadow);
		final List<Overlay> pending = prepareOverlays(merged);

		final MarkPositions playMarks = buildMarkPositions(pending, fadeIn, fadeOut, lastMS);

		provider = new BufferedFrameSource(provider, new OverlayFrameRenderer(imageLenMS, playMarks, lastMS,
				fadeIn, fadeOut, showDelay, pending, dimOver, dropShadow));

		return provider;
	}

	/**
	 * Dim and blur overlays pass through as they are. A call-out is merged with the overlay right
	 * after it into one image covering both bounds, with that next overlay drawn on top, and the
	 * next overlay is then skipped. Every other overlay added gets getBlurredImage with dimOver
	 * and dropShadow.
	 */
	public static List<Overlay> mergeCallOuts(List<Overlay> overlays, float dimOver, int dropShadow) {
		List<Overlay> post = new ArrayList();
		for (int i = 0; i < overlays.size(); ++i) {
			Overlay overlay = overlays.get(i);
			if (overlay.isDimOver || overlay.isBlur) {
			} else {
				if (overlay.isCallOut) {
					Overlay over = overlays.get(++i);
					Rectangle orig = over.getBounds(0);
					Rectangle replacement = overlay.getBounds(0);
					Rectangle merged = orig.union(replacement);
					BufferedImage all = new BufferedImage(merged.width, merged.height, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2 = all.createGraphics();
					// Translating by the union's origin lets each image be drawn at its own
					// coordinates: with the union at (100,50), an overlay at (120,60) lands at
					// (20,10).
					g2.translate(-merged.x, -merged.y);
					g2.drawImage(overlay.getImage(), replacement.x, replacement.y, null);
					g2.drawImage(over.getImage(), orig.x, orig.y, null);
					g2.dispose();
					overlay = new Overlay(all, new Point(merged.x, merged.y));
				}
				overlay.getBlurredImage(dimOver, dropShadow);
			}
			post.add(overlay);
		}
		return post;
	}

	public static MarkPositions buildMarkPositions(List<Overlay> pending, boolean fadeIn, boolean fadeOut, long lastMS) {
		// Record timing for fade-in/out and animations
		MarkPositions playMarks = MarkPositions.create();
		for (Overlay overlay : pending) {
			if (overlay.hasAnimations()) {
				if (overlay.pendingMarks != null) {
					playMarks.getMarks().addAll(overlay.pendingMarks.getMarks());
				} else {
					playMarks.getMarks().addAll(overlay.animations.getMarks());
				}
			}
		}
		if (fadeIn) {
			// Fade-in adds empty marks at 0, 100 and so on up to 500 wherever no mark exists.
			// Fade-out does the same from lastMS - 500 to lastMS, for example 9300 to 9800.
			for (long t = 0; t <= 500; t += 100) {
				if (playMarks.getMark(t) == null) {
					playMarks.getMarks().add(new MarkPositions.Mark(t, 0, null));
				}
			}
		}
		if (fadeOut) {
			for (long t = lastMS - 500; t <= lastMS; t += 100) {
				if (playMarks.getMark(t) == null) {
					playMarks.getMarks().add(new MarkPositions.Mark(t, 0, null));
				}
			}
		}

		return playMarks;
	}

	public static List<Overlay> prepareOverlays(List<Overlay> overlays) {
		for (int i = 0; i < overlays.size(); i++) {
			Overlay overlay = overlays.get(i);
			// Pending state is cleared before animations are interpolated; the list is changed in
			// place and returned.
			overlay.clearPending();
			if (overlay.hasAnimations()) {
				overlay.interpolateAnimations();
			}
		}
		return overlays;
	}

	public static void drawShadow(Graphics2D g2, BufferedImage img, int x, int y, int dropShadow) {
		if (dropShadow <= 0 || img == null) {
			return;
		}
		// The image is drawn up and to the left by twice dropShadow: a dropShadow of 3 at (50,40)
		// draws at (44,34).
		g2.drawImage(img, x - dropShadow * 2, y - dropShadow * 2, null);
	}

	private PropertyStore cachedState;
	private String currentKey;

	private PropertyStore getStateFor(String key) {
		// Only one store is cached, so switching to a different key replaces it and alternating
		// keys reload each time.
		if (cachedState == null || !currentKey.equals(key)) {
			currentKey = key;
			cachedState = new PropertyStore(key);
		}
		return cachedState;
	}

}
