package com.lorromex;

import com.lorromex.common.TmpDir;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A recording's facts by id under the editor's names: its name (or a given default) for titles,
 * file names and upload targets, its times, length and preview image.
 */
public class FileNamer extends RecordingInfo
{
  public FileNamer(String id)
  {
    super(id);
  }

  /**
   * A recording of the location whose folder is registered for id (see TmpDir.register) exists
   * while the library has not deleted it and its frames can be read; any other id by its ".meta".
   */
  public static boolean exists(String id)
  {
    for (Object obj : Location.setTrial(TmpDir.forKey(id).getPath()).getObjectsOfType(LocationObject.Type.recording))
      if (((LocationObject) obj).getId().equals(id))
        return !((LocationObject) obj).isDeleted() && com.lorromex.editor.RecordingInfo.hasRecording(((LocationObject) obj).getTmpDir(), id);
    return isValidPath(id);
  }

  public String getId()
  {
    return getPath();
  }

  /** The recording's name; null when it has none. */
  public String getFileName()
  {
    return getName();
  }

  public String getFileName(String defaultName)
  {
    return getNameOrDefault(defaultName);
  }

  public String getName(String defaultName)
  {
    return getNameOrDefault(defaultName);
  }

  public String getTitle(String defaultName)
  {
    return getNameOrDefault(defaultName);
  }

  public String getTarget(String defaultName)
  {
    return getNameOrDefault(defaultName);
  }

  public String forName(String defaultName)
  {
    return getNameOrDefault(defaultName);
  }

  public long getCreated()
  {
    return new CaptureMetadata(getPath()).getCreated();
  }

  public long getCreationTime()
  {
    return getCreated();
  }

  public long getLastModified() throws IOException
  {
    return getModifiedTime();
  }

  /** The recording's first frame, as its preview image. */
  public BufferedImage getCurrentFrame() throws IOException
  {
    return getThumbnail();
  }
}
