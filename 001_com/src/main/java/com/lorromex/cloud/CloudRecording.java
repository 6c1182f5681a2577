/*
 * The contract for a recording held in the cloud: id, display data, size, a thumbnail, and actions
 * to restore it into or remove it from a local recording.
 */
package com.lorromex.cloud;

import com.lorromex.userdata.Recording;

import java.awt.image.BufferedImage;

public interface CloudRecording {
    String getId();

    String getName();

    long getLength();

    long getModifiedTime();

    long getFileSize();

    BufferedImage getThumbnail();

    void saveLocally(Recording localRecording);

    void removeLocally(Recording localRecording);
}
