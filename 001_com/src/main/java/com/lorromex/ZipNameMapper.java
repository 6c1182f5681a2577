/*
 * Renames zip entries to a fixed base name, keeping everything after the first dot.
 */
package com.lorromex;

import com.lorromex.common.NameMapper;

class ZipNameMapper implements NameMapper {
    final String prefix;
    final MouseFileReceiver owner;
    ZipNameMapper(MouseFileReceiver owner,String prefix) {
        this.owner=owner;
        this.prefix=prefix;
    }

    @Override
    public String mapName(String filepath) {
        //keep the extension and replace the base name with the prefix
        String name = filepath.substring(Math.max(filepath.lastIndexOf('/'),filepath.lastIndexOf('\\'))+1);
        String[] parts = name.split("\\.",2);
        // With prefix abc, dir/rec.m.dat maps to abc.m.dat, and a name with no dot maps to abc.
        String mapped = parts.length>1 ? prefix+"."+parts[1] : prefix;
        // Only the prefix can bring a separator in here, and such a name is refused.
        if (mapped.indexOf('/')>=0 || mapped.indexOf('\\')>=0)
            throw new IllegalArgumentException("Invalid zip entry name: "+filepath);
        return mapped;
    }
}
