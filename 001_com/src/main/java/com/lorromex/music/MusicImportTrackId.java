/*
 * Identifies a stock track by its remote id plus a uniq string; the name feeds only the display
 * name and toString and plays no part in identity.
 */
package com.lorromex.music;

import java.io.Serializable;

public class MusicImportTrackId implements MusicId, Serializable {
    private static final long serialVersionUID = 1;
    private String m_name;
    private String m_remoteId;
    private String m_uniq;

    public MusicImportTrackId(String remoteId, String name, String uniq) {
        this.m_remoteId = remoteId;
        this.m_name = name;
        this.m_uniq = uniq;
    }

    @Override
    public String getUniqueId() {
        // For example, remoteId 12 and uniq abc give 12-abc; equals and hashCode use the same two
        // fields.
        return this.m_remoteId + "-" + this.m_uniq;
    }

    @Override
    public String getDisplayName() {
        // With remoteId 12 and name Rain, this returns Stock-12-Rain.
        return "Stock-" + this.m_remoteId + "-" + this.m_name;
    }

    public String getRemoteId() {
        return this.m_remoteId;
    }

    @Override
    // java.lang.Object
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MusicImportTrackId that = (MusicImportTrackId) o;
        if (!this.m_remoteId.equals(that.m_remoteId)) {
            return false;
        }
        if (!this.m_uniq.equals(that.m_uniq)) {
            return false;
        }
        return true;
    }

    @Override
    // java.lang.Object
    public int hashCode() {
        // Standard 31-multiplier combination of the two fields that equals compares, so equal ids
        // always produce equal hashes.
        return (31 * this.m_remoteId.hashCode()) + this.m_uniq.hashCode();
    }

    @Override
    // java.lang.Object
    public String toString() {
        return "MusicImportTrackId{remoteId='" + this.m_remoteId + '\'' + ", name='" + this.m_name + '\'' + '}';
    }
}
