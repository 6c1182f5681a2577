/*
 * Returns gain 1 for every audio type, so volumes are applied unchanged.
 */
package com.lorromex.modify;

import com.lorromex.VolumeProvider;

class UnitVolumeProvider implements VolumeProvider {
		final ModVolumeFactory f;
		UnitVolumeProvider(ModVolumeFactory f) {
			this.f = f;
		}
		@Override
		public float gainFor(AudioType type) {
			return 1;
		}
	}
