/*
 * Cuts a file name at the first match of LocationObject.idSeparatorRegex and keeps the part after
 * it; a name without a separator comes back unchanged.
 */
package com.lorromex.userdata;

import com.lorromex.common.ValueConverter;

final class SuffixStripper implements ValueConverter {

    public String stripPrefix(String fileName) {
        final String segments[] = fileName.split(LocationObject.idSeparatorRegex, 2);
        return segments.length == 1 ? segments[0] : segments[1];
    }

    @Override
    public Object convert(Object input) {
        return stripPrefix((String) input);
    }
}
