package com.lorromex.edit.tools;

import com.lorromex.VolumeProvider;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ThreadBoundSourceProvider;

/**
 * Supplies the volume provider from the volume tool's edit point panel
 *
 */
class VolumeSelection extends ThreadBoundSourceProvider {
	
	/** The volume. */
	final Volume volume;

	/**
	 * Instantiates a new volume selection.
	 *
	 * @param volume the volume
	 * @param selections the selections
	 */
	VolumeSelection(Volume volume, ModSelections selections) {
		super(selections);
		this.volume = volume;
	}

	/**
	 * readStateMap
	 * 
	 * @see com.lorromex.modify.ThreadBoundSourceProvider#readStateMap(String key)
	 */
	@Override
	protected VolumeProvider readStateMap(String key) {
		// Read on each call, so the current edit point panel's provider is used. The key is
		// ignored.
		return volume.getEditPointPanel().createAmplifier();
	}

}
