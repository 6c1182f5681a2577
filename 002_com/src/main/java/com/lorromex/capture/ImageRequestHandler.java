package com.lorromex.capture;

import com.lorromex.CaptureMetadata;
import com.lorromex.DemoSections;
import com.lorromex.FrameSource2;
import com.lorromex.FrameWriter;
import com.lorromex.OverlayFrameSource;
import com.lorromex.WindowSettings;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.democreator.DemoEditor;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModStringParser;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.SelectionStore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

// interface for reading images from capture specifications
class ImageRequestHandler implements ImageServerSource {
  final CaptureApplet applet;

  ImageRequestHandler(CaptureApplet applet) {
    this.applet = applet;
  }

  /**
   * Returns the part after the first dot, ignoring any query; "abc.png?time=5" gives "png", and a
   * name without a dot gives "jpeg".
   */
  public String imageTypeFor(String specification) {
    String[] parts = specification.split("\\?")[0].split("\\.");
    return parts.length > 1 ? parts[1] : "jpeg";
  }

  /**
   * Returns null on any failure. Demo ids get a snapshot at the demo size; captures get a
   * thumbnail 200 pixels wide that is cached on disk.
   */
  public InputStream openStream(String specification) {
    try {
      long start = System.currentTimeMillis();
      Log.info("Handling request for: \"" + specification + "\"");
      // get the id and mode from the requested name
      String[] parts = specification.split("\\?")[0].split("\\.");
      String id = parts[0];
      String fileMode = parts.length > 1 ? parts[1] : "jpeg";
      // A demo with no snapshot gets a white frame at the default demo size.
      if (DemoSections.hasContent(id)) {
        DemoSections demo = new DemoSections(id);
        BufferedImage image = demo.getSnapshot(0);
        if (image == null) {
          image = new BufferedImage(DemoEditor.DEFAULT_SIZE.width, DemoEditor.DEFAULT_SIZE.height, BufferedImage.TYPE_INT_RGB);
          Graphics gb = image.createGraphics();
          gb.setColor(Color.WHITE);
          gb.fillRect(0, 0, image.getWidth(), image.getHeight());
          gb.dispose();
        }

        // turn it into raw data and send it
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        FrameWriter writer = new FrameWriter(bais, DemoEditor.DEFAULT_SIZE, fileMode.toLowerCase());
        writer.writeRawFrame(image);
        writer.close();

        return new ByteArrayInputStream(bais.toByteArray());
      }
      // otherwise this is a normal capture and we make a thumb so load up its metadata and selections
      ModStringParser p = new ModStringParser();
      CaptureMetadata meta = new CaptureMetadata(p.stripExtension(id));
      SelectionStore sels = new SelectionStore(p.stripExtension(id));

      // strip out special modifiers, adding them to the id of the cached thumb
      String cacheId = id;
      long contentTimeMS = 0;
      // Only the leading digits after "time=" count; "abc.jpeg?time=1500&x" gives 1500 and cache
      // id "abc.t1500".
      String[] chunks = specification.split("time=");
      if (chunks.length > 1) {
        contentTimeMS = Integer.valueOf(chunks[1].split("\\D", 2)[0]);
        cacheId += ".t" + contentTimeMS;
      }
      int modNum = -1;
      chunks = specification.split("mod=");
      if (chunks.length > 1) {
        // A mod number gives cache id "abc.3" for mod=3, or "abc.t1500.3" when a time was also
        // given.
        modNum = Integer.valueOf(chunks[1].split("\\D", 2)[0]);
        cacheId += "." + modNum;
      }

      // see if we have the existing thumb already and can just use it
      File thumb = ImageUtils.cacheFile(cacheId, "." + fileMode);
      // Thumbs for a mod number are reused whatever their age; others only when newer than both
      // the metadata and the selections.
      if (thumb.exists() && (modNum >= 0 || thumb.lastModified() > Math.max(meta.getLastModified(), sels.getLastModified()))) {
        // cache hit - just return the old file
        Log.info("Found fresh img so using it for id: " + cacheId + " (took: " + (System.currentTimeMillis() - start) + ")");
        return new FileInputStream(thumb);
      }

      // if we've gotten a selection then we'll need the time to match
      if (modNum >= 0) {
        ModSelections.Selection sel = (ModSelections.Selection) sels.getSelections().get(modNum);
        // With a mod number, the start of that selection's range replaces any time given in the
        // request.
        contentTimeMS = sels.getSelectionRange(modNum, false).startMS;
        Log.info("Getting thumb for mod: " + modNum + " time: " + contentTimeMS);
      }

      // the last modifier names the media to render
      for (ModDescriptor mod : (List<ModDescriptor>) p.parseModifications(id)) {
        id = mod.name;
      }
      ModifiedMedia config = new ModifiedMedia(id);
      FrameSource2 source = (FrameSource2) config.getFrameReader().valueAt(contentTimeMS);
      FrameSource2 list = (FrameSource2) config.getScaledReader().valueAt(contentTimeMS);
      BufferedImage image;
      // Both readers are closed even if rendering throws.
      try {
        OverlayFrameSource renderer = new OverlayFrameSource(config.getSize(), source, list, 1);
        if (config.isSeekable()) {
          WindowSettings window = new WindowSettings(id);
          renderer.setSecondarySource((FrameSource2) config.getPreviewReader().valueAt(contentTimeMS));
          renderer.setCaptureRegion(window.loadArea(config.getSize()));
        }
        renderer.getSource();
        image = renderer.getPixelBuffer().getImage();
        renderer.close();
      } finally {
        // close the readers to prevent a leak
        source.close();
        list.close();
      }

      // make a thumb image 200 pixels wide
      ByteArrayOutputStream raw = new ByteArrayOutputStream();
      // The height keeps the aspect ratio with integer division: 1280x720 gives 200x112.
      FrameWriter writer = new FrameWriter(raw, 1.0f, new Dimension(200, image.getHeight() * 200 / image.getWidth()), fileMode.toLowerCase());
      writer.writeRawFrame(image);
      writer.close();

      byte[] out = raw.toByteArray();

      // save to disk for faster access next time
      FileOutputStream fos = new FileOutputStream(thumb);
      fos.write(out);
      fos.close();

      // send it
      return new ByteArrayInputStream(out);
    } catch (Exception e) {
      Log.exception(e);
      return null;
    }
  }
}
