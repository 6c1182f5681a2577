/*
 * Lookup from a selection to the volume provider that is used for it.
 */
package com.lorromex.modify;

import com.lorromex.VolumeProvider;
import com.lorromex.modify.ModSelections.Selection;

public interface SourceProvider {
    VolumeProvider sourceFor(Selection sel);
}
