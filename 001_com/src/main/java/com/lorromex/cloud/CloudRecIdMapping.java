/*
 * Swaps a recording's id suffix with the literal "RECID" in both directions, and builds a
 * converter that does the forward swap. replaceAll treats its first argument as a regular
 * expression.
 */
package com.lorromex.cloud;

import com.lorromex.common.ValueConverter;
import com.lorromex.userdata.Recording;

public class CloudRecIdMapping {
    static ValueConverter createMapper(Recording recording) {
        return new RecIdMapper(recording);
    }

    static String toPlaceholder(Recording recording, String base) {
        return base.replaceAll(recording.getIdSuffix(), "RECID");
    }

    static String fromPlaceholder(Recording recording, String base) {
        return base.replaceAll("RECID", recording.getIdSuffix());
    }
}
