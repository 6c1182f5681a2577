package com.lorromex.cloud;

/**
 * unknown marks info read from an empty stream. CloudInfoCallback treats it as no info in the
 * cloud.
 */
public enum CloudRecordingInfo$State {
  unknown, active, deleted;

}
