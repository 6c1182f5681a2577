/*
 * Builds one cascaded preview from a comma-separated list of location ids. Each id is looked up
 * among the items RecordingsBody holds, and their thumbnails are stacked diagonally 16 pixels
 * apart on a transparent ARGB canvas, each over a black backing rectangle. Size queries render the
 * full composite and measure it.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

final class CompositeImageLoader implements ImageProvider {

   @Override
   public Image loadImage(String spec) {
      String gap = "16";
      String[] locIds = spec.split(",");
      List images = new ArrayList();
      Dimension enclosingSize = new Dimension();

      for (String locId : locIds) {
         BufferedImage width = this.findLocationImage(locId);
         // The i-th image sits at offset 16*i, so its far edge is 16*i plus its width or height;
         // e.g. two 100x80 thumbnails need a 116x96 canvas.
         int height = Integer.valueOf(gap).intValue() * images.size() + width.getWidth();
         int sizer = Integer.valueOf(gap).intValue() * images.size() + width.getHeight();
         enclosingSize.width = Math.max(enclosingSize.width, height);
         enclosingSize.height = Math.max(enclosingSize.height, sizer);
         images.add(width);
      }

      BufferedImage composite = new BufferedImage(enclosingSize.width, enclosingSize.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D gcomp = composite.createGraphics();
      gcomp.setColor(Color.BLACK);
      int x = 0;
      int y = 0;

      for (BufferedImage image : (List<BufferedImage>) images) {
         // The black rectangle behind each image makes its transparent parts show black instead of
         // the thumbnails beneath.
         gcomp.fillRect(x, y, image.getWidth(), image.getHeight());
         gcomp.drawImage(image, x, y, null);
         x += Integer.valueOf(gap).intValue();
         y += Integer.valueOf(gap).intValue();
      }

      gcomp.dispose();
      return composite;
   }

   @Override
   public Dimension getImageSize(String spec) {
      Image image = this.loadImage(spec);
      return ImageDimensions.getImageSize(image);
   }

   /**
    * Searches the loaded items by id and casts the thumbnail to BufferedImage; an id with no match
    * throws, so one unknown id fails the whole composite.
    */
   BufferedImage findLocationImage(String id) {
      for (LocationObject location : (List<LocationObject>) RecordingsBody.getItems()) {
         if (location.getId().equals(id)) {
            return (BufferedImage)location.getThumbnail();
         }
      }

      throw new IllegalStateException("No location object is currently loaded for id: " + id);
   }
}
