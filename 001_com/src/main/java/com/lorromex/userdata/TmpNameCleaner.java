/*
 * Maps paths from a temporary name to the location object's id suffix and removes every .tmp along
 * the way.
 */
package com.lorromex.userdata;

import com.lorromex.common.NameMapper;
import com.lorromex.common.TmpDir;

import java.io.File;

class TmpNameCleaner implements NameMapper {

    String tmpName;

    final LocationObject location;

    TmpNameCleaner(LocationObject location) {
        this.location = location;
        this.tmpName = null;
    }

    @Override
    public String mapName(String from) {
        // The first call fixes tmpName from TmpDir.stripExtension on its file name, and later
        // calls replace that same text.
        if (tmpName == null) {
            tmpName = TmpDir.stripExtension(new File(from).getName());
        }
        return from.replace(tmpName, location.getIdSuffix()).replace(".tmp", "");
    }
}
