/*
 * Loads the first frame of a video file scaled to 200 pixels wide, with no overlay. It keeps only
 * the most recent path and image, so repeated requests, including size queries that load to
 * measure, reuse them.
 */
package com.lorromex.editor;

import com.lorromex.FileVideoFrameReader;
import com.lorromex.FrameReader;
import com.lorromex.TimedValue;
import com.lorromex.common.ImageProvider;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

final class VideoThumbnailLoader implements ImageProvider {

   String cachedPath = "";
   BufferedImage cachedImage = null;

   @Override
   public Image loadImage(String path) {
      // A hit needs a cached image and an equal path; loading any other path replaces the single
      // entry.
      if(this.cachedImage != null && path.equals(this.cachedPath)) {
         return this.cachedImage;
      } else {
         File video = new File(path);
         FileVideoFrameReader videoReader = new FileVideoFrameReader(video, 0L, true);
         videoReader.getDuration();
         TimedValue frame = FrameReader.readOnce(videoReader);
         BufferedImage image = ImageUtils.scaleToWidth((BufferedImage)frame.getValue(), 200);
         this.cachedPath = path;
         this.cachedImage = image;
         return image;
      }
   }

   @Override
   public Dimension getImageSize(String path) {
      Image image = this.loadImage(path);
      return ImageDimensions.getImageSize(image);
   }
}
