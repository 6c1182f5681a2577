/*
 * Gives access to one recording on disk by its path: its name, times, size, duration and a JPEG
 * thumbnail. Name and duration live in a ".pro" property store that is created on first use and
 * kept. setName, getDuration and createThumbnail save that store at once. Duration and thumbnail
 * are costly to work out, so the duration is cached in the store and the thumbnail as a file next
 * to the recording.
 */
package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.Log;
import com.lorromex.common.PropertyStore;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModDescriptor;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModStringParser;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class RecordingInfo
{
  private String path;
  private PropertyStore properties;
  
  public static boolean isValidPath(String recordingPath)
  {
    // A path is rejected when DemoSections reports content for it or when no capture metadata
    // exists.
    if (DemoSections.hasContent(recordingPath)) return false;
    
    if (!CaptureMetadata.exists(recordingPath)) return false;
    
    return true;
  }
  
  public RecordingInfo(String path)
  {
    this.path = path;
  }
  
  public String getPath()
  {
    return path;
  }
  
  public String getName()
  {
    return getNameOrDefault(null);
  }
  
  public String getNameOrDefault(String defaultName)
  {
    String r = (String)getProperties().get("name", defaultName);
    // An empty stored name counts as missing and yields the default.
    if ((r != null) && (r.length() == 0)) {
      r = defaultName;
    }
    return r;
  }
  
  public void setName(String newName)
  {
    getProperties().set("name", newName);
    
    getProperties().save();
  }
  
  public long getModifiedTime()
    throws FileNotFoundException
  {
    ModStringParser parser = new ModStringParser();
    CaptureMetadata metadata = new CaptureMetadata(parser.stripExtension(path));
    // The later of the metadata and selection-store change times is returned, using the path with
    // its extension stripped.
    SelectionStore store = new SelectionStore(parser.stripExtension(path));
    
    long lastModified = Math.max(
      metadata.getLastModified(), store.getLastModified());
    return lastModified;
  }
  
  /**
   * When the recording was made. A recording's id is the clock time (ms) at which it was created,
   * so this reads no file; an id that is not such a time gives 0.
   */
  public long getCreatedTime()
  {
    try {
      return Long.parseLong(new java.io.File(new ModStringParser().stripExtension(path)).getName());
    } catch (NumberFormatException e) {
      return 0L;
    }
  }

  public long getFileSize()
  {
    return FrameFileReader.getFileSize(path);
  }
  
  public long getDuration()
  {
    long fileDuration = ((Long)getProperties().get("duration", Long.valueOf(0L))).longValue();
    // 0 marks an unknown duration, so a recording whose computed duration is 0 is worked out again
    // on every call.
    if (fileDuration == 0L) {
      try
      {
        long start = System.currentTimeMillis();
        
        SelectionStore store = new SelectionStore(this.path);
        try
        {
          CaptureMetadata metadata = new CaptureMetadata(this.path);
          fileDuration = metadata.getDuration();
        }
        catch (Exception err)
        {
          // Without readable capture metadata, the length comes from the audio file or from the
          // frame file.
          if (AudioFiles.isAudioFile(this.path)) {
            fileDuration = AudioFiles.getDuration(this.path);
          } else {
            fileDuration = FrameFileReader.readDuration(this.path).durationMs;
          }
        }
        int ii = 0;
        ModSelections mods = ModSelections.openReadOnly(TmpDir.getDefault(), this.path);
        // Each selection adds the duration that its type's handler reports, looked up by the
        // selection's position in the store.
        for (ModSelections.Selection selection : (List<ModSelections.Selection>)store.getSelections()) {
          fileDuration += mods.handlerFor(selection.getType()).getDuration(store.indexKey(ii++));
        }
        Log.debug("Found duration for recording info: " + 
          this.path + " (took: " + (System.currentTimeMillis() - start) + "ms)");
        

        getProperties().set("duration", Long.valueOf(fileDuration));
        
        getProperties().save();
      }
      catch (Exception ex)
      {
        // On failure nothing is saved, and the value reached so far is returned.
        Log.error("Failed to get duration info for recording: " + this.path, ex);
      }
    }
    return fileDuration;
  }
  
  public BufferedImage getThumbnail()
    throws IOException
  {
    return createThumbnail(0, false);
  }
  
  public BufferedImage createThumbnail(int time, boolean force)
    throws IOException
  {
    String filePath = this.path;
    String type = "jpeg";
    
    ModStringParser parser = new ModStringParser();
    CaptureMetadata metadata = new CaptureMetadata(parser.stripExtension(this.path));
    SelectionStore store = new SelectionStore(parser.stripExtension(this.path));
    
    File thumbnailFile = CaptureTmpDir.withExtension(filePath, "." + type);
    // The cached thumbnail is reused when force is set, or when it is newer than the metadata, the
    // selection store and the window settings; in that case time is ignored.
    if ((thumbnailFile.exists()) && (
      (force) || ((thumbnailFile.lastModified() > metadata.getLastModified()) && 
      (thumbnailFile.lastModified() > store.getLastModified()) && 
      (thumbnailFile.lastModified() > WindowSettings.getLastModified(filePath))))) {
      return ImageUtils.read(thumbnailFile);
    }
    // The last modification descriptor, if there is one, decides which media is opened.
    for (ModDescriptor descriptor : (List<ModDescriptor>)parser.parseModifications(this.path)) {
      filePath = descriptor.name;
    }
    ModifiedMedia reader = new ModifiedMedia(filePath);
    FrameSource2 reader1 = (FrameSource2)reader.getFirstTrack().openAt(time);
    FrameSource2 reader2 = (FrameSource2)reader.getSecondTrack().openAt(time);
    BufferedImage image;
    try
    {
      OverlayFrameSource ols = new OverlayFrameSource(reader.getSize(), reader1, reader2, 1);
      try
      {
        if (reader.hasCaptureRegion())
        {
          WindowSettings markup = new WindowSettings(filePath);
          
          ols.setSecondarySource(reader.getSecondarySource());
          ols.setCaptureRegion(markup.loadArea(reader.getSize()));
        }
        // One frame is fetched before the pixel buffer's image is taken as the thumbnail.
        ols.getSource();
        image = ols.getPixelBuffer().getImage();
      }
      finally
      {
        ols.close();
      }
    }
    finally
    {
      reader1.close();
      reader2.close();
    }
    getProperties().set("duration", Long.valueOf(reader.getDuration()));
    
    getProperties().save();
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // Width is fixed at 200 and height follows the aspect ratio in integer math, so 1280x720 gives
    // 200x112; quality is 1.0.
    FrameWriter ffs = new FrameWriter(bos, 1.0F, 
      new Dimension(200, 200 * image.getHeight() / image.getWidth()), type.toLowerCase());
    // The raw write produces a plain RGB JPEG with no length prefix.
    ffs.writeRawFrame(image);
    ffs.close();
    
    byte[] data = bos.toByteArray();
    FileOutputStream fos = new FileOutputStream(thumbnailFile, false);
    try
    {
      fos.write(data);
    }
    finally
    {
      fos.close();
    }
    // Calling again with force reads the new file back, so the caller gets the decoded JPEG rather
    // than the rendered image.
    return createThumbnail(time, true);
  }
  
  private PropertyStore getProperties()
  {
    if (this.properties == null) {
      this.properties = new PropertyStore(this.path + ".pro");
    }
    return this.properties;
  }
}
