/*
 * Identity of a music entry: a display name and a unique id string.
 */
package com.lorromex.music;

public interface MusicId {
    String getDisplayName();

    String getUniqueId();
}
