/*
 * A converter that replaces a recording's id suffix with the RECID placeholder in a string;
 * convert casts its argument to String, so other types throw ClassCastException.
 */
package com.lorromex.cloud;

import com.lorromex.common.ValueConverter;
import com.lorromex.userdata.Recording;

final class RecIdMapper implements ValueConverter {

    final Recording recording;

    RecIdMapper(Recording recording) {
        this.recording = recording;
    }

    public String mapToPlaceholder(String value) {
        return CloudRecIdMapping.toPlaceholder(this.recording, value);
    }

    @Override
    public Object convert(Object value) {
        return this.mapToPlaceholder((String) value);
    }
}
