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
        String ext = filepath.split("\\.",2)[1];
        String mapped = prefix+"."+ext;
        // A mapped name must stay a single path component.
        if (mapped.indexOf('/')>=0 || mapped.indexOf('\\')>=0)
            throw new IllegalArgumentException("Invalid zip entry name: "+filepath);
        return mapped;
    }
}
