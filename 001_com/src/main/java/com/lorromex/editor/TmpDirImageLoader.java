/*
 * Loads a preview frame of the current capture session's recording at a given time and scales it
 * to a given width. The spec is "time:width"; e.g. "1500:120" reads the frame at 1500 and scales
 * it to 120 pixels wide. If no frame comes back, it retries at the durationMS reported for the
 * same tmp dir and location, and returns null when that also fails. Size queries load the frame
 * and measure it.
 */
package com.lorromex.editor;

import com.lorromex.FrameReader;
import com.lorromex.FrameReader2;
import com.lorromex.FrameReaderFactory;
import com.lorromex.TimedValue;
import com.lorromex.common.ImageProvider;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

final class TmpDirImageLoader implements ImageProvider {
   TmpDirImageLoader() {
   }

   @Override
   public Image loadImage(String spec) {
      String[] parts = spec.split(":");
      long time = Long.parseLong(parts[0]);
      int width = Integer.valueOf(parts[1]).intValue();
      TmpDir tmpDir = CaptureSession.getLocation().getTmpDir();
      String locationId = CaptureSession.getLocation().getId();
      FrameReader primaryReader = FrameReaderFactory.openReader(tmpDir, locationId, time);
      TimedValue frame = FrameReader.readOnce(primaryReader);
      if (frame == null) {
         FrameReader fallbackReader = FrameReaderFactory.openReader(tmpDir, locationId, FrameReader2.getDurationInfo(tmpDir, locationId).durationMS);
         frame = FrameReader.readOnce(fallbackReader);
      }

      if (frame == null) {
         return null;
      }

      BufferedImage image = (BufferedImage)frame.getValue();
      return ImageUtils.scaleToWidth(image, width);
   }

   @Override
   public Dimension getImageSize(String spec) {
      Image image = this.loadImage(spec);
      return ImageDimensions.getImageSize(image);
   }
}
