/*
 * Reports a gain of 1 for every audio type, so audio is read without volume changes.
 */
package com.lorromex.edit;

import com.lorromex.VolumeProvider;
import com.lorromex.modify.AudioType;

class UnitVolumeProvider
	implements VolumeProvider {

	final PlaybackVolumeFactory owner;

	UnitVolumeProvider( PlaybackVolumeFactory owner1 ) {
		this.owner = owner1;
	}

	@Override
	public float gainFor( AudioType at ) {
		return 1;
	}
}
