/*
 * Recording mod whose length is a fixed value handed in at construction, so getDuration and
 * getTotalDuration ignore the name they are given. Removal and source-time mapping go to the base
 * class, but with the owner's sourceName in place of the passed name. The wrap methods build the
 * sources for the inserted video. Playback and, when the video has audio, the replaced track come
 * from the owner's videoLoader. Recording uses a SpanSupplier over this mod, and scripted cursor
 * data uses a CapturedMouseSource.
 */
package com.lorromex.edit.tools;

import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.RecordingMod;
import com.lorromex.TimedValueSource;

class ConstantSelections extends RecordingMod {
  /**
   * Fixed length returned whatever name is passed; SpanSupplier also uses it as the window length
   * of each frame source it builds.
   */
  final long constantValue;

  final InsertVideoFile owner;

  ConstantSelections(InsertVideoFile firstOneOnStack, ModSelections selections, long duration) {
    super(selections);
    this.owner = firstOneOnStack;
    constantValue = duration;
  }

  @Override
  public long getDuration(String overrideDuration) {
    return constantValue;
  }

  @Override
  public long removeDuration(String overrideDuration, ModSelections.Selection selection, long recordingEnd, long cursorHistoryEnd) {
    // The overrideDuration argument is dropped and the owner's sourceName is passed instead, so
    // the base computes against the inserted source.
    return super.removeDuration(owner.sourceName, selection, recordingEnd, cursorHistoryEnd);
  }

  @Override
  public long mapToSourceTime(String overrideDuration, ModSelections.Selection selection, long originalEnd) {
    return super.mapToSourceTime(owner.sourceName, selection, originalEnd);
  }

  @Override
  protected long getTotalDuration(String name) {
    return constantValue;
  }

  @Override
  public int indexOfSelection(String overrideDuration) {
    return -1;
  }

  @Override
  public TimedValueSource wrapPlayback(String overrideDuration, TimedValueSource recordingPlayback) {
    // Reads owner.videoLoader, so the loader must be set before this call; a null loader throws
    // NullPointerException here and in wrapReplaced.
    return owner.videoLoader.getPrimarySource();
  }

  @Override
  public TimedValueSource wrapRecording(String overrideDuration, TimedValueSource playback) {
    return new SpanSupplier(this);
  }

  @Override
  public TimedValueSource wrapScripted(String overrideDuration, TimedValueSource cursor) {
    return new CapturedMouseSource(this);
  }

  @Override
  public TimedValueSource wrapReplaced(String overrideDuration, TimedValueSource cursor) {
    // A video without audio gets a TimeOffsetProvider over this mod; otherwise the loader's
    // secondary source is used.
    if (!owner.videoLoader.hasAudio()) {
      return new TimeOffsetProvider(this);
    } else {
      return owner.videoLoader.getSecondarySource();
    }
  }

  @Override
  public boolean hasAudioFile(String overrideDuration, ModSelections.Selection selection) {
    return false;
  }
}
