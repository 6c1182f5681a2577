package com.lorromex.capture.tasks;

import com.lorromex.CaptureMetadata;
import com.lorromex.common.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Calls back exactly once: true only when the capture metadata gives a positive length.
 */
public class CheckNonEmptyTask implements Runnable {
  private BooleanCallback callback; // interface to pass our results back through
  private String path; // path to source to investigate

  public CheckNonEmptyTask(String path, BooleanCallback callback) {
    this.path = path;
    this.callback = callback;
  }

  public void run() {
    boolean nonEmpty=false;
    try {
      nonEmpty=new CaptureMetadata(path).getLength()>0;
    } catch (java.io.UncheckedIOException e) {
      // ignorable - indicates that it's empty because there isn't anything there
    } catch (RuntimeException e) {
      // Other read errors are logged and reported as empty.
      Log.exception(e);
    }
    callback.onResult(nonEmpty);
  }
}
