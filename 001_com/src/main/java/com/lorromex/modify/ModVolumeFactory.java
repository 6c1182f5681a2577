/*
 * Supplies gain 1 for every selection, returning a new UnitVolumeProvider on each call.
 */
package com.lorromex.modify;

import com.lorromex.VolumeProvider;

final class ModVolumeFactory implements SourceProvider {

		@Override
		public VolumeProvider sourceFor(ModSelections.Selection sel) {
			return new UnitVolumeProvider(this);
		}
		
	}
