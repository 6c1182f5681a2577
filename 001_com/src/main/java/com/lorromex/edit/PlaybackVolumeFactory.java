/*
 * Gives every modification selection a UnitVolumeProvider, so all audio is read at unit gain.
 */
package com.lorromex.edit;

import com.lorromex.VolumeProvider;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SourceProvider;

final class PlaybackVolumeFactory
	implements SourceProvider {

	@Override
	public VolumeProvider sourceFor( ModSelections.Selection sel ) {
		return new UnitVolumeProvider( this );
	}
}
