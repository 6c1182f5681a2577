/*
 * Maps each AudioType to the owning AudioOverlay's amplify value, read fresh on every call so the
 * gain follows later edits.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.VolumeProvider;
import com.lorromex.modify.AudioType;

class AudioAmplifier implements VolumeProvider {

	@Override
	public float gainFor(AudioType type) {
		// While this thread's bypass flag is true, every type gets unity gain.
		if ((Boolean) AudioOverlay.bypassAmplify.get()) {
			return 1f;
		} else {
			switch(type) {
			case mic:
				return overlay.getMicAmplify();
			case computer:
				return overlay.getComputerAmplify();
			case music:
				return overlay.getMusicAmplify();
			default:
				return 1f;
			}
		}
	}
	
	AudioAmplifier(AudioOverlay overlay1) {
		overlay = overlay1;
	}
	final AudioOverlay overlay;

}
