/*
 * Resolves a spec of the form "id/..." to the thumbnail of the recording location with that id.
 * Only the part before the first slash is used, and size queries load the thumbnail and measure
 * it.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.Dimension;
import java.awt.Image;

final class LocationObjectImageLoader implements ImageProvider {

   @Override
   public Image loadImage(String spec) {
      String[] parts = spec.split("/");
      LocationObject editorLocation = Location.getById(parts[0], LocationObject.Type.recording);
      return editorLocation.getThumbnail();
   }

   @Override
   public Dimension getImageSize(String spec) {
      Image image = this.loadImage(spec);
      return ImageDimensions.getImageSize(image);
   }
}
