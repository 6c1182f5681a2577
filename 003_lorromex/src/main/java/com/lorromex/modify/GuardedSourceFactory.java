/*
 * Wraps video, overlay and camera sources with the mod's behaviour only when the mod has media at
 * the path. Otherwise the given source comes back unchanged. Selection times pass through
 * untouched, and the reported duration is always 0.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.MediaInfo;
import com.lorromex.TransitionEntry;

import java.util.Optional;

class GuardedSourceFactory
  extends MediaModifier
{
  GuardedSourceFactory(ModSelections.Type type)
  {
    owner = type;
  }
  
  @Override
  public FrameSource wrapVideoSource(String path, FrameSource primary)
  {
    // With no mod media at this path, the primary source is used as it is.
    if (findInfo(path).isEmpty()) {
      return primary;
    }
    return super.wrapVideoSource(path, primary);
  }
  
  @Override
  public FrameSource wrapOverlaySource(String path, FrameSource secondary)
  {
    if (findInfo(path).isEmpty()) {
      return secondary;
    }
    // The overlay also needs the ".wc" file next to the path; without it, the secondary source is
    // kept.
    if (!TransitionEntry.exists(path + ".wc")) {
      return secondary;
    }
    return super.wrapOverlaySource(path, secondary);
  }
  
  @Override
  public FrameSource wrapCameraSource(String path, FrameSource tail)
  {
    if (findInfo(path).isEmpty()) {
      return tail;
    }
    return super.wrapCameraSource(path, tail);
  }
  
  @Override
  public long getSelectionTime(String path, ModSelections.Selection part, long pos)
  {
    // The position is returned unchanged whatever the selection.
    return pos;
  }
  
  @Override
  public long getDurationMS(String path)
  {
    return 0L;
  }
  
  /** The mod's media info, empty when the mod has no media file at the path. */
  Optional<MediaInfo> findInfo(String path)
  {
    // getMediaInfo is called only after hasMods has confirmed mods exist at the path.
    return hasMods(path) ? Optional.of(getMediaInfo(path)) : Optional.empty();
  }
  
  final ModSelections.Type owner;
}
