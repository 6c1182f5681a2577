package com.lorromex;

/**
 * A frame pairs an image object with a time offset.
 */
public interface MediaFrame extends TimedData {
  MediaFrame withImage(Object newData, long timeOffset);
  MediaFrame withTime(long newTimeOffset);
  Object getImage();
  long getTime();

  /** The TimedData name of withImage. */
  default TimedData copyWith(Object data, long position) {
    return withImage(data, position);
  }

  /** The TimedData name of getImage. */
  default Object getData() {
    return getImage();
  }

  /** The TimedData name of getTime. */
  default long getPosition() {
    return getTime();
  }
}
