package com.lorromex;

import com.lorromex.common.MarkPositions;

import javax.sound.sampled.AudioFormat;

public abstract interface AudioSource extends FrameSourceWithOptions {
  public abstract AudioBufferListener openLine(AudioFormat audioFormat, boolean enabled);

  public abstract AudioBufferListener openDefaultLine(AudioFormat audioFormat);

  public abstract MarkPositions getMarkPositions();
}
