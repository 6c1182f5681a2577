/*
 * Adds one upload entry per recording for its mouse files, named after the metadata file plus the
 * mouse extension and zipping all three files.
 */
package com.lorromex;

import com.lorromex.cloud.WatchReaderType;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.List;
import java.util.SortedSet;

final class MouseFileSetBuilder implements WatchReaderType {

    @Override
    public void process(TmpDir tmpDir, String name, SortedSet positions, List entries) {
        List files = MouseFileReader.listFiles(tmpDir,name);
        String cloudName = ((File)files.get(0)).getName()+MouseFileReader.FILE_EXTENSION;
        entries.add(new MouseFileEntry(this,cloudName,files));
    }
}
