/*
 * Reads a demo's recorded mouse frames as a frame source that can start at a given millisecond.
 * Static helpers test for a capture, find its last timestamp and cut it at a time. A start
 * position is found by an approximate seek through the key position index, then a forward scan.
 * getNextTime reads one frame ahead into pendingPosition, which nextFrame hands out first.
 */
package com.lorromex;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MouseCapture implements FrameSource2 {
  DataInputStream input;
  MouseFrame pendingPosition;
  BufferedFileInputStream capture;
  Dimension screenSize;
  
  public MouseCapture(String path, long positionMs) {
    this(path, positionMs, null);
  }
  
  public MouseCapture(String path, long positionMs, Dimension displaySize) {
    this.screenSize = displaySize;
    File file;
    try {
      file = CaptureTmpDir.mouseFile(path);
      // A missing file gives an empty stream: nextFrame returns null at once, capture stays null
      // and no seek is done.
      if (!file.exists()) {
        Log.info("No mouse capture found so will use empty stream");
        input = new DataInputStream(new ByteArrayInputStream(new byte[0]));
        return;
      }
      input = new DataInputStream(capture = new BufferedFileInputStream(new FileInputStream(file), 1024*1024));
    } catch (FileNotFoundException e) {
      Log.error(e);
      throw new RuntimeException("Failed to open file for mouse capture with name: " + path);
    }
    
    if (positionMs>0) {
      try {
        MouseFrame first = null;
        first = nextFrame();

        int CAPTURE_SAMPLE_WRITE_MS = 1000;
        // The key index is stepped in 1000 ms units, so the lookup takes positionMs/1000.
        long approxPos = KeyPositionFile.findPosition(path, "m", (int) positionMs/CAPTURE_SAMPLE_WRITE_MS, first!=null?first.getTime():0);
        capture.seek(Math.max(0, approxPos));
        MouseFrame f;
        long st = capture.getPosition(), end = capture.getPosition();
        // st trails end by one frame. With frames at P0, P1 and P2 where only P2 is at or after
        // positionMs, the loop stops with st at P1, the last frame before the time.
        while((f = nextFrame()) != null && f.getTime()<positionMs) {
          st = end;
          end = capture.getPosition();
        }
        
        if (f!=null) {
          // Seek back to the start of the last frame before the position:
          capture.seek(st);
        }
      } catch (IOException e) {
        Log.error(e);
        throw new RuntimeException("Failed to seek to mouse for postion: " + positionMs, e);
      }
    }
  }
  
  public static boolean hasCapture(String demoPath) {
    return com.lorromex.common.CaptureTmpDir.mouseFile(demoPath).exists();
  }
  
  
  /**
   * Truncates the mouse capture at the first frame at or after the given position.
   * If there is no such frame nothing is done.
   */
  public static void truncateTo(String demoPath, long position) throws IOException {
    
    // let's open to see where we want to truncate:
    MouseCapture mc = new MouseCapture(demoPath, position);
    if (mc.capture==null) {
      mc.close();
      Log.info("No mouse to truncate at position: " + position);
      return;
    }
    // pos is the byte offset of the frame about to be read, so after the loop it is the start of
    // the first frame at or after position.
    long pos = mc.capture.getPosition();
    MouseFrame frame = mc.nextFrame();
    while (frame!=null && frame.getTime()<position) {
      pos = mc.capture.getPosition();
      frame = mc.nextFrame();
    }
    mc.close();
    if (frame==null) {
      Log.info("No mouse to truncate at position: " + position);
      return;
    }
    
    // We have desired position
    Log.info("Truncating mouse after this position: " + frame.getTime() + " (file pos: " + pos + ")");
    
    // Open a writer at that file position and truncate:
    FileOutputStream fo = new FileOutputStream(com.lorromex.common.CaptureTmpDir.mouseFile(demoPath), true); //true is append....
    // The stream was opened in append mode, so the file's contents survive until truncate cuts it
    // at pos.
    fo.getChannel().truncate(pos);
    fo.close();
    
    // Now we need to truncate the samples file:
    long positionMs = frame.getTime();
    // The key index is cut at the frame's time and the samples file at whole seconds, so 12345 ms
    // cuts at 12.
    KeyPositionFile.truncateTo(demoPath, "m", positionMs);
    SampleBuffer.truncateFile(demoPath, "m", (int)(positionMs/1000));
  }
  
  public MouseFrame nextFrame() {
    if (pendingPosition!=null) {
      MouseFrame r = pendingPosition;
      pendingPosition = null;
      return r;
    }
    
    MouseFrame next = null;
    try {
      next = new MouseFrame(input);
      // Each frame takes the display size given to the constructor, which may be null.
      next.getImage().size = screenSize;
    } catch (EOFException e) {
      return null;
    } catch (Exception e) {
      Log.error(e);
      throw new RuntimeException("Failed to read next mouse position.");
    }
    return next;
  }
  
  @Override
  public long getNextTime() {
    // The peeked frame is kept, so repeated peeks do not skip frames.
    if (pendingPosition==null)
      pendingPosition = nextFrame();
    return pendingPosition != null ? pendingPosition.getTime() : -1;
  }

  @Override
  public void close() {
    try {
      input.close();
    } catch (IOException e) {
      Log.error(e);
    }
  }
  
  /**
   * Finds the last timestamp's value for a mouse file.
   */
  public static long getLastTimestamp(String demoPath) {
    // We'll seek to the last second!
    int keyCount = KeyPositionFile.getKeyCount(demoPath, "m");
    // With no key index the scan starts at 0 and reads the whole file; with 42 keys it starts at
    // 42000 ms.
    if (keyCount==-1) keyCount = 0;
    MouseCapture c = new MouseCapture(demoPath, keyCount*1000);
    long pos = 0;
    MouseFrame mf;
    while ((mf = c.nextFrame())!=null) {
      pos = mf.getTime();
    }
    c.close();
    return pos;
  }
  
}
