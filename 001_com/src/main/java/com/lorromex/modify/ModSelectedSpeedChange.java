/*
 * Applies a speed change to a selected span, reading each key's speed setting from its stored
 * state and reshaping playback, recording, scripted and audio sources, plus the timeline around
 * the span. A stored speed up to 10 acts as a ratio, while a larger value is read as the target
 * length in milliseconds. getSpeed and getSpeedChangeType load both settings together into per-key
 * caches, and getDuration reports the length change derived from them. mapTimeAt maps positions
 * onto the retimed timeline and removeDuration maps them back. wrapReplaced returns null until
 * adjustFormat has supplied an audio format.
 */
package com.lorromex.modify;

import com.lorromex.TimedValueSource;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class ModSelectedSpeedChange extends AudioSelectionBase
{
  public enum AudioSpeedChange {
    fit, remove, change
  }

  public enum EditType {
    edit, delete
  }

  AudioFormat audioFormat;

  public @Override TimedValueSource wrapPlayback(String key, TimedValueSource srcVals)
  {
    // The ratio is computed from the original selection length so a stored target length becomes a
    // ratio; e.g. length 4000 with a stored 8000 gives 0.5.
    double speedRatio = speedRatio(key, getDuration2(key));

    return new SpeedScaledFrameSource(this, srcVals, speedRatio);
  }

  public @Override TimedValueSource wrapRecording(String key, TimedValueSource srcVals)
  {
    double speedRatio = speedRatio(key, getDuration2(key));
    return new SpeedScaledRecordingSource(this, srcVals, speedRatio);
  }

  /**
   * Per-key caches filled lazily; hasContent drops the key from all three so the next read reloads
   * from stored state.
   */
  private Map durationCache = new ConcurrentHashMap(), speedCache = new ConcurrentHashMap(),
    speedChangeCache = new ConcurrentHashMap();

  public @Override TimedValueSource wrapScripted(String key, TimedValueSource srcVals)
  {
    double speedRatio = speedRatio(key, getDuration2(key));
    return new SpeedScaledScriptedSource(this, srcVals, speedRatio);
  }

  public @Override TimedValueSource wrapReplaced(String key, TimedValueSource audioSources)
  {
    // The format arrives through adjustFormat; until that has run there is nothing to build audio
    // in, so null is returned.
    if (audioFormat == null)
      return null;

    AudioSpeedChange speedChangeType = getSpeedChangeType(key);
    // start is the original selection length and getDuration adds the length change, so end is the
    // retimed length; e.g. 4000 at speed 2.0 gives start 4000 and end 2000.
    long start = getDuration2(key), end = start + getDuration(key);
    double speedRatio = speedRatio(key, getDuration2(key));

    // A non-null editType takes precedence over the stored speed-change type.
    if (editType != null)
      return new SpeedChangeAudioSource(this, key, audioSources, speedRatio, end);
    else if (speedChangeType == AudioSpeedChange.remove)
      return new SpeedRampAudioSource(this, end, start, speedRatio, audioSources);
    else if (speedChangeType == AudioSpeedChange.change)
      ;
    return new TrimmedAudioSource(this, audioSources, end); // The fit and change look the same
  }

  public @Override long getDuration(String key)
  {
    if (durationCache.containsKey(key))
      return (Long)durationCache.get(key);

    // The cached result is the difference between retimed and original length, negative for a
    // speed-up: 4000 ms at ratio 2.0 retimes to 2000 and caches -2000.
    long d = getDuration2(key);
    long newDuration = speedAdjustedLength(key, d);
    d = newDuration - d;
    durationCache.put(key, d);
    return d;
  }

  /**
   * Set only by the two-argument constructor; null otherwise.
   */
  private EditType editType;

  public ModSelectedSpeedChange(ModSelections selections, EditType editType)
  {
    super(selections);
    this.editType = editType;
  }

  public ModSelectedSpeedChange(ModSelections selections)
  {
    super(selections);
  }

  /** Scales a length by the speed ratio, multiplying for a positive ratio and dividing otherwise */
  long scaleDuration(double speedRatio, long len)
  {
    return (speedRatio > 0) ? Math.round(len * Math.abs(speedRatio)) : Math.round(len / Math.abs(speedRatio));
  }

  @Override public long getSelectionLength(String key, Selection sel)
  {
    // Returns the change in length for this selection, not its new length.
    long len = speedAdjustedLength(key, sel.getLenMS());
    return len - sel.getLenMS();
  }

  public long getTimeDelta(String key, long time)
  {
    return speedAdjustedLength(key, time) - time;
  }

  @Override public boolean hasContent(String key)
  {
    // Clearing every cache for the key makes getSpeed, getSpeedChangeType and getDuration reload;
    // the result is true when no stored state exists after the removal.
    durationCache.remove(key);
    speedCache.remove(key);
    speedChangeCache.remove(key);
    StateStore.remove(selections.getTmpDir(), key);
    return !hasMedia(key);
  }

  @Override public boolean hasMedia(String key)
  {
    return StateStore.exists(selections.getTmpDir(), key);
  }

  @Override public long mapTimeAt(String key, Selection sel, long position, long yes)
  {
    if (position < sel.getStartMS())
      return position;

    // Part of the selection already passed at this position
    long diff = sel.getLenMS();
    // Inside the selection only the part up to position counts; past its end the full length does.
    if (position <= sel.getStartMS() + sel.getLenMS())
      diff -= sel.getStartMS() + sel.getLenMS() - position;
    // sr turns the length delta yes back into a ratio of original to new length; e.g. length 4000
    // with yes -2000 gives 2.0.
    double sr = sel.getLenMS() * 1.0 / (sel.getLenMS() + yes);

    long scaled = (sr > 0) ? Math.round(diff / Math.abs(sr)) : Math.round(diff * Math.abs(sr));

    // With sr 2.0, a position 1000 ms into the selection has diff 1000 and scaled 500, so it moves
    // 500 earlier before being rounded up to a frame boundary.
    return AnimationUtils.roundUpToFrame(position + (scaled - diff), true, AppConstants.frameRate);
  }

  @Override public long removeDuration(String key, Selection sel, long position, long yes)
  {
    if (position < sel.getStartMS())
      return position;

    double sr = sel.getLenMS() * 1.0 / (sel.getLenMS() + yes);

    // newLen is the retimed selection length, 2000 for length 4000 and sr 2.0.
    long newLen = (sr > 0) ? Math.round(sel.getLenMS() / Math.abs(sr)) : Math.round(sel.getLenMS() * Math.abs(sr));

    // Positions past the retimed span shift by the length difference, +2000 in that example.
    if (position > sel.getStartMS() + newLen)
      return position + sel.getLenMS() - newLen;

    // yes is reused as the offset into the retimed span and scaled back; offset 500 with sr 2.0
    // maps to 1000 into the original selection.
    yes = position - sel.getStartMS();
    long result = (sr > 0) ? Math.round(yes * Math.abs(sr)) : Math.round(yes / Math.abs(sr));
    result = position - (yes) + result;
    return result;
  }

  @Override public AudioFormat adjustFormat(String key, Selection sel, AudioFormat fmt)
  {
    // Records the format for wrapReplaced and passes it through unchanged.
    audioFormat = fmt;
    return fmt;
  }

  private long speedAdjustedLength(String key, long d)
  {
    double speedRatio = getSpeed(key);
    // Values above 10 are a target length rather than a ratio
    if (speedRatio > 10)
      return (long)speedRatio;
    // Positive ratios divide the length, so 2.0 halves it; zero or negative ratios multiply by the
    // magnitude instead.
    return (speedRatio > 0) ? (long)(d / Math.abs(speedRatio)) : (long)(d * Math.abs(speedRatio));
  }

  private double speedRatio(String key, long d)
  {
    double speedRatio = getSpeed(key);
    // A target length becomes the ratio of original length to target length.
    if (speedRatio > 10)
      return d * 1.0 / speedRatio;
    return speedRatio;
  }

  public long getDuration2(String key)
  {
    Selection sel = findSelection(key);
    return sel.getLenMS();
  }

  static ThreadLocal currentRealChange = new DoubleThreadLocal();
  static ThreadLocal pendingRestart = new PendingRestartThreadLocal();

  @Override public String getReplacementName(String key, Selection sel)
  {
    // For speedchange selections the sign of the change decides; other types use the stored
    // realchange, where the missing-value default 0.0 counts as a speed-up.
    if (sel.getType() == Type.speedchange)
      return sel.getChange() > 0 ? "slowdown" : "speedup";

    double realChange = loadRealChange(selections.getTmpDir(), key);
    return realChange > 1.0 ? "slowdown" : "speedup";
  }

  public double getSpeed(String key)
  {
    // Each getter fills both caches in one load, so calling either one also serves the other.
    if (!speedCache.containsKey(key))
      loadSpeedSettings(key);

    return (Double)speedCache.get(key);
  }

  public AudioSpeedChange getSpeedChangeType(String key)
  {
    if (!speedChangeCache.containsKey(key))
      loadSpeedSettings(key);

    return (AudioSpeedChange)speedChangeCache.get(key);
  }

  private void loadSpeedSettings(String key)
  {
    StateStore state = new StateStore(selections.getTmpDir(), key, true);
    Object val = state.get("change");
    // An absent change means normal speed 1.0; a non-Double value is parsed from its string form,
    // which throws NumberFormatException if it is not numeric.
    if (val == null)
      speedCache.put(key, 1.0);
    else if (val instanceof Double)
      speedCache.put(key, (Double)val);
    else
      speedCache.put(key, Double.valueOf(val.toString()));

    // A missing audioSpeedChange defaults to fit.
    speedChangeCache.put(key, state.getOr("audioSpeedChange", AudioSpeedChange.fit));
  }

  public static double loadRealChange(TmpDir tmpDir, String key)
  {
    // Not cached, so each call reads the stored state again.
    StateStore state = new StateStore(tmpDir, key);
    return (double)state.getOr("realchange", 0.0);
  }

  @Override public void collectFiles(String key, Selection sel, List paths)
  {
    addCommonSources(key, sel, paths);
  }
}
