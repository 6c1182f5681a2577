/*
 * Loads the first frame of a video file, scales it to 200 pixels wide and draws an info bar with
 * the file name, duration and last-modified time. A single-entry cache keeps the last path and
 * image. Repeated requests for the same path reuse the result, including size queries, which load
 * the image to measure it.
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
import java.util.Date;

final class VideoFrameImageLoader implements ImageProvider {
   String cachedPath = "";
   BufferedImage cachedImage = null;

   @Override
   public Image loadImage(String path) {
      if (this.cachedImage != null && path.equals(this.cachedPath)) {
         return this.cachedImage;
      } else {
         File video = new File(path);
         FileVideoFrameReader videoReader = new FileVideoFrameReader(video, 0L, true);
         long duration = videoReader.getDuration();
         TimedValue frame = FrameReader.readOnce(videoReader);
         BufferedImage image = ImageUtils.scaleToWidth((BufferedImage)frame.getValue(), Integer.valueOf(200).intValue());
         // Despite its name, this holds the file's modification time, which the info bar shows.
         Date currentTime = new Date(video.lastModified());
         image = RecordingThumbnails.drawInfoBar(image, video.getName(), duration, currentTime);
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
