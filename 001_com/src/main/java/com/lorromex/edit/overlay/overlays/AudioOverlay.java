/*
 * Holds the audio settings and the three amplify values of an overlay with no on-screen extent,
 * and hands out a VolumeProvider that reads those values live. Size and position are empty and the
 * transformed bounds ignore the viewport. Painting goes to AudioOverlayPainter and editing to
 * VolumeEditor. A per-thread flag lets one thread turn amplification off.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.VolumeProvider;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.editors.VolumeEditor;
import com.lorromex.edit.value.type.VolumeValueType;
import com.lorromex.modify.AudioSettings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class AudioOverlay extends BaseOverlay {

	/**
	 * Per-thread flag read by AudioAmplifier; BypassThreadLocal starts it as false in each thread.
	 */
	static ThreadLocal bypassAmplify = new BypassThreadLocal();
	/**
	 * Sets the flag for the calling thread only, so other threads keep amplifying.
	 */
	public static void enableAmplifyBypass() {
		bypassAmplify.set(true);
	}
	public AudioSettings getAudioSettings() {
		return this.audioSettings;
	}
	public void setAudioSettings(AudioSettings audioSettings) {
		this.audioSettings = audioSettings;
	}
	public VolumeProvider createAmplifier() {
		return new AudioAmplifier(this);
	}
	public float getMicAmplify() {
		// The stored value is cast to Float and unboxed, so it must be present.
		return (Float) getValue(VolumeValueType.micAmplify);
	}
	public float getComputerAmplify() {
		return (Float) getValue(VolumeValueType.computerAmplify);
	}
	public float getMusicAmplify() {
		return (Float) getValue(VolumeValueType.musicAmplify);
	}
	@Override
	protected OverlayPainter createHandler() {
		return new AudioOverlayPainter(this);
	}
	/**
	 * A hidden volume overlay changes no volume; a volume type stores no hide state, so this
	 * follows isHidden.
	 */
	public boolean isMuted() {
		return isHidden();
	}
	@Override
	public boolean isHidden() {
		return false;
	}
	@Override
	protected OverlayInputHandler createRenderer() {
		return new VolumeEditor(this);
	}
	@Override
	public Dimension getSize() {
		return new Dimension();
	}
	@Override
	public Point getPosition() {
		return new Point();
	}
	@Override
	public Rectangle getTransformedBounds(OverlayViewport view) {
		return getBounds();
	}
	
	AudioSettings audioSettings;
}
