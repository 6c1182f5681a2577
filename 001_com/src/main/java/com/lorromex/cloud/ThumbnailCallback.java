/*
 * Callback for a thumbnail load. When an image arrives, it evicts the recording's key from
 * RecordingThumbnails so later lookups don't return the earlier thumbnail; a null result leaves
 * that cache untouched.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.RecordingThumbnails;

import java.awt.image.BufferedImage;

class ThumbnailCallback implements ResultCallback {
     final CloudVideos videos;
     final String id;

     ThumbnailCallback(CloudVideos videos, String id) {
         this.videos = videos;
         this.id = id;
     }

     public void onImageLoaded(final BufferedImage image) {
         if (image != null) {
             RecordingThumbnails.evictKey(this.id);
         }
     }

     @Override
     public void onResult(final Object object) {
         this.onImageLoaded((BufferedImage) object);
     }
 }
