package com.lorromex.capture.tasks;

// basic boolean callback interface, used to inform clients of a variety of external results
public interface BooleanCallback {
  void onResult(boolean result);
}
