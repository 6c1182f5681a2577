package com.lorromex.capture.tasks;

import com.lorromex.AudioFactory;
import com.lorromex.AudioRecorder;
import com.lorromex.AudioStreamFactory;
import com.lorromex.ByteSink;
import com.lorromex.FrameFileWriter;
import com.lorromex.MouseEventWriter;
import com.lorromex.ScaledMouseCapture;
import com.lorromex.SegmentListener;
import com.lorromex.StatusHandler;

import java.awt.Dimension;

import javax.sound.sampled.AudioFormat;

// guy fed to record stage that is responsible for creating sinks to record into
class RecordingSinkFactory implements AudioStreamFactory {
  final CaptureTask owner; // instance we belong to

  RecordingSinkFactory(CaptureTask owner) {
    this.owner = owner;
  }


  public ByteSink createAudioWriter(AudioFormat format) {
    return new AudioRecorder(owner.captureName, format);
  }

  public StatusHandler createFrameWriter(Dimension size) {
    // remember the size of the main frames
    owner.defaultSize = new Dimension(size);
    FrameFileWriter delegate = new FrameFileWriter(owner.captureName, size, true);
    // no cursor drawn into the frames - write them directly
    if (!owner.mouseCheckPending) {
      return delegate;
    }
    ScaledMouseCapture screen = new ScaledMouseCapture(owner.recorder.getStatusListener(), delegate);
    screen.setCursorVisible(owner.paused);
    return screen;
  }

  public SegmentListener createSettings() {
    // Mouse events are written separately only when tracked and not drawn into the frames;
    // otherwise null.
    return owner.trackMouse && !owner.mouseCheckPending ? new MouseEventWriter(owner.captureName) : null;
  }

  public StatusHandler createView(Dimension size, boolean primary) {
    // Only the primary view sets the default size and writes to the capture id; other views write
    // to the id plus ".wc".
    if (primary) {
      owner.defaultSize = new Dimension(size);
      return new FrameFileWriter(owner.captureName, size, true, true);
    }
    return new FrameFileWriter(owner.captureName + ".wc", size, true, true);
  }

  public ByteSink createStream(AudioFormat format) {
    return AudioFactory.createSink(owner.captureName, format);
  }
}
