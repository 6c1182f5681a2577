package com.lorromex.capture.tasks;

// callback interface for tracking encoding events
public interface EncoderListener {
  void onTime(long time);

  void onFrame(int num, int total, boolean estimatedTotal);

  void onFinish();
}
