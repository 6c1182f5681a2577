package com.lorromex.capture.tasks;

// interface for callback methods specific to recording stages
public interface RecordingCallback {
  void startRecording(String recordingName, String micName, String encoder, long waitMS, boolean audioOn, int bitrateIndex, long pauseMS, long stopMS, String cameraName, boolean primary, boolean hideCursor);

  void setRecording(boolean tf);
}
