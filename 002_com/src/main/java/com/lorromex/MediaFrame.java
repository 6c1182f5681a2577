package com.lorromex;

/**
 * A frame pairs an image object with a time offset.
 */
public interface MediaFrame extends Cursor2 {
  MediaFrame withImage(Object newData, long timeOffset);
  MediaFrame withTime(long newTimeOffset);
  Object getImage();
  long getTime();

  /** The Cursor2 name of withImage. */
  default Cursor2 copyWith(Object data, long position) {
    return withImage(data, position);
  }

  /** The Cursor2 name of getImage. */
  default Object getData() {
    return getImage();
  }

  /** The Cursor2 name of getTime. */
  default long getPosition() {
    return getTime();
  }
}
