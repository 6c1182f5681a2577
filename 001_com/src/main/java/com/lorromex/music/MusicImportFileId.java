/*
 * Identifies an imported audio file by a hash of its contents, computed through HashUtil and
 * cached per path for the life of the process. Two instances are equal whenever their hashes
 * match, even if their paths differ. The path is kept only to rebuild the File and for display.
 */
package com.lorromex.music;

import com.lorromex.common.HashUtil;
import com.lorromex.common.Logger3;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicImportFileId implements MusicId, Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Keyed by path string; once a path is hashed, later constructions for that path reuse the
     * stored id without reading the file again.
     */
    private static Map<String, String> uniqIdCache = new ConcurrentHashMap<>();
    private String m_id;
    private String m_filepath;

    public MusicImportFileId(File file) throws IOException {
        this.m_id = calculateUniqId(file);
        this.m_filepath = file.getPath();
    }

    @Override
    public String getUniqueId() {
        return this.m_id;
    }

    @Override
    public String getDisplayName() {
        // For a path such as music/song.mp3, this returns Import-song.mp3.
        return "Import-" + getFile().getName();
    }

    public File getFile() {
        return new File(this.m_filepath);
    }

    private static String calculateUniqId(File file) throws IOException {
        if (uniqIdCache.containsKey(file.getPath())) {
            return uniqIdCache.get(file.getPath());
        }
        Logger3.info((Object) ("Calculating uniq id for file: " + file));
        long t0 = System.currentTimeMillis();
        String uniqId = HashUtil.hashFile(file);
        Logger3.info((Object) ("Done getting uniq id: " + uniqId + " (took: " + (System.currentTimeMillis() - t0) + ")"));
        uniqIdCache.put(file.getPath(), uniqId);
        return uniqId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MusicImportFileId that = (MusicImportFileId) o;
        return this.m_id.equals(that.m_id);
    }

    @Override
    public int hashCode() {
        return this.m_id.hashCode();
    }

    @Override
    public String toString() {
        return "MusicImportFileId{id='" + this.m_id + '\'' + ", filepath='" + this.m_filepath + '\'' + '}';
    }
}
