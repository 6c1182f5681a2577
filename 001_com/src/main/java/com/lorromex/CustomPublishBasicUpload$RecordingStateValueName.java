package com.lorromex;

/**
 * name() is the recording-state key, so renaming a constant stops finding values saved under the
 * old name.
 */
enum CustomPublishBasicUpload$RecordingStateValueName {
  title,
  desc
}
