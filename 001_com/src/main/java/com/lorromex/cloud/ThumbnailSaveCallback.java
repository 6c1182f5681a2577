/*
 * After a thumbnail upload, evicts the thumbnail cached under the key from RecordingThumbnails;
 * the uploaded image itself is not used.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.RecordingThumbnails;

import java.awt.image.BufferedImage;

class ThumbnailSaveCallback implements ResultCallback {
    final CloudRecordingManager owner;
    final String key;

    ThumbnailSaveCallback(CloudRecordingManager manager, String key) {
        this.owner = manager;
        this.key = key;
    }

    public void saveThumbnail(BufferedImage uploaded) {
        RecordingThumbnails.evictKey(this.key);
    }

    @Override
    public void onResult(Object result) {
        saveThumbnail((BufferedImage) result);
    }
}
