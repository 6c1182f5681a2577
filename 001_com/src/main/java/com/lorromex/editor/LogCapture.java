package com.lorromex.editor;

import java.io.ByteArrayOutputStream;

/**
 * Log buffer for the report upload, sized up front to hold the log.
 */
class LogCapture
  extends ByteArrayOutputStream
{
  final ReportSubmitTask task;
  
  LogCapture(ReportSubmitTask task, int size)
  {
    super(size);
    this.task = task;
  }
  
  // Returns the internal buffer without copying; callers must limit reads to size().
  @Override
  public synchronized byte[] toByteArray()
  {
    return this.buf;
  }
}
