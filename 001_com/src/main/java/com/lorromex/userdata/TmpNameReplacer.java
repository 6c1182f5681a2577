/*
 * Maps paths from a temporary name to the location object's id suffix, leaving .tmp and other text
 * as they are.
 */
package com.lorromex.userdata;

import com.lorromex.common.NameMapper;
import com.lorromex.common.TmpDir;

import java.io.File;

class TmpNameReplacer implements NameMapper {

    String tmpName;

    final LocationObject location;

    TmpNameReplacer(LocationObject location) {
        this.location = location;
        this.tmpName = null;
    }

    @Override
    public String mapName(String from) {
        // The first call fixes tmpName, and later calls replace that same text even in other
        // names.
        if (tmpName == null) {
            tmpName = TmpDir.stripExtension(new File(from).getName());
        }
        return from.replace(tmpName, location.getIdSuffix());
    }
}
