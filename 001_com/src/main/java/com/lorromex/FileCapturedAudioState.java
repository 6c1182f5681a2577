/*
 * Persists per-recording audio metadata in a StateStore keyed by a tmp dir and the name of a jpg
 * directory. Instances read typed values with defaults and save after every set. The static
 * helpers check, copy, transfer, collect for upload or delete the same stored state without
 * creating an instance.
 */
package com.lorromex;

import com.lorromex.cloud.FileUploadContent;
import com.lorromex.common.FileUtils;
import com.lorromex.common.ProgressListener;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.StateStore;
import com.lorromex.common.TimeSpan;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileCapturedAudioState {
  public static void collectCapturedAudio(TmpDir ffmpegTmpDir, File jpgDir, List<? super FileUploadContent> contents) {
    // The state file is added only when stored state exists; otherwise contents is left unchanged.
    if (FileCapturedAudioState.hasCapturedAudio(ffmpegTmpDir, jpgDir)) {
      File stateFile = StateStore.stateFileFor(ffmpegTmpDir, jpgDir.getName());
      contents.add(new FileUploadContent(stateFile));
    }
  }

  public static void	copyCapturedAudio(TmpDir fromDir, File jpgDir, TmpDir toDir, File someJpgDir, ProgressListener progressMonitor) throws IOException	{
    if (hasCapturedAudio(fromDir, jpgDir)) {
      // The copy is stored under the destination folder's name, so the state follows a renamed
      // recording.
      FileUtils.copyFile(StateStore.stateFileFor(fromDir, jpgDir.getName()), StateStore.stateFileFor(toDir, someJpgDir.getName()), progressMonitor);
    } else {
      // With nothing to copy, progress jumps to 100 so the caller's progress still completes.
      progressMonitor.onProgress(100);
    }
  }

  static void clearCapturedAudio(TmpDir fromDir, File jpgDir) {
    StateStore.delete(fromDir, jpgDir.getName());
  }

  public static boolean	transferCapturedAudio(TmpDir fromDir, File jpgDir, TmpDir toDir, File someJpgDir, ProgressListener progressMonitor) {
    // The boolean result is StateStore.transfer's own result, passed back unchanged.
    return StateStore.transfer(fromDir, jpgDir.getName(), toDir, someJpgDir.getName(), progressMonitor);
  }

  static boolean hasCapturedAudio(TmpDir tmpDir, File jpgDir) {
    return StateStore.exists(tmpDir, jpgDir.getName());
  }

  /**
   * Keyed only by jpgDir.getName(), so two folders with the same name under one tmp dir share the
   * same state.
   */
  private StateStore	state;

  public FileCapturedAudioState(TmpDir tmpDir, File jpgDir) {
    state = new StateStore(tmpDir, jpgDir.getName());
  }

  public void setComputerAudio(boolean b) {
    // Every setter saves at once, so each set writes the whole store.
    state.set(FileCapturedAudioState.StateValue.isComputerAudio, Boolean.valueOf(b)).save();
  }

  public boolean isComputerAudio() {
    // Returns false when the flag was never stored.
    return getComputerAudio(false);
  }

  public boolean getComputerAudio(boolean defaultValue) {
    return ((Boolean) state.get(FileCapturedAudioState.StateValue.isComputerAudio, Boolean.valueOf(defaultValue))).booleanValue();
  }

  void setPeak(int maxPeak) {
    state.set(FileCapturedAudioState.StateValue.peak, Integer.valueOf(maxPeak)).save();
  }

  public int getPeak() {
    // Returns -1 when no peak has been stored.
    return ((Integer) state.get(FileCapturedAudioState.StateValue.peak, Integer.valueOf(-1))).intValue();
  }

  void setReplayGainAmp(float amplitude) {
    state.set(FileCapturedAudioState.StateValue.replayGainAmp, Float.valueOf(amplitude)).save();
  }

  public Float getReplayGainAmp() {
    // Returns null when no gain has been stored.
    return getReplayGainAmpOr(null);
  }

  public Float getReplayGainAmpOr(Float defaultValue) {
    return (Float) state.get(FileCapturedAudioState.StateValue.replayGainAmp, defaultValue);
  }

  void setNoiseSpan(TimeSpan sp) {
    // The span is stored as the value returned by materialize; getNoiseSpan casts it back to
    // TimeSpan.
    state.set(FileCapturedAudioState.StateValue.noiseSpan, new SpanHolder(sp).materialize()).save();
  }

  public TimeSpan getNoiseSpan() {
    return (TimeSpan) state.get(FileCapturedAudioState.StateValue.noiseSpan);
  }

  public void setNoiseBuffer(byte[] floatArray) {
    state.set(FileCapturedAudioState.StateValue.noiseBuffer, floatArray).save();
  }

  byte[] getNoiseBuffer() {
    return (byte[]) state.get(FileCapturedAudioState.StateValue.noiseBuffer);
  }

  public void clearNoise() {
    // Removes only the span; the stored noiseBuffer stays until overwritten.
    state.remove(FileCapturedAudioState.StateValue.noiseSpan);
    state.save();
  }

  public boolean isWav() {
    // No setter for isWav exists in this class; the default is false.
    return ((Boolean) state.get(FileCapturedAudioState.StateValue.isWav, Boolean.valueOf(false))).booleanValue();
  }

    /**
     * These constants are the keys under which each value is stored.
     */
    enum StateValue {
      isComputerAudio, peak, noiseSpan, noiseBuffer, isWav, replayGainAmp
    }
}
