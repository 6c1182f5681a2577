/*
 * Inserts a transition effect at a selection, with its start, length, name and optional fill
 * colour parsed from the key's stored args string and kept in a cache shared by all instances.
 * Playback frames go through a transition stage and then a blend stage that also sees the
 * untouched source, while recording, scripted and replaced audio come from transition-specific
 * sources. The timeline grows by the transition's durationMS, and mapTimeAt and removeDuration
 * shift positions after the selection start by the supplied delta in either direction.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ModSelections.Selection;

import java.awt.Color;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

public class ModSelectedTransition extends AudioSelectionBase
{
  public @Override TimedValueSource wrapPlayback(String key, TimedValueSource srcVals)
  {
    TransitionSettings transition = loadTransition(selections.getTmpDir(), key);
    Selection sel = findSelection(key);
    TimedValueSource frames = new SelectionTransitionFrameSource(this, srcVals, sel, transition);

    // The blend stage receives both the transitioned frames and the original source.
    frames = new TransitionBlendFrameSource(this, frames, srcVals, transition);
    return frames;
  }

  public @Override TimedValueSource wrapRecording(String key, TimedValueSource srcVals)
  {
    return new TransitionStreamSource(this, key);
  }

  public @Override TimedValueSource wrapScripted(String key, TimedValueSource srcVals)
  {
    return new TransitionMouseSource(this);
  }

  public @Override TimedValueSource wrapReplaced(String key, TimedValueSource audioSources)
  {
    if (audioSources == null)
      return null;

    // The audio at time 0 is read only for its format and closed at once; the transition audio is
    // then generated in that format.
    AudioSource2 refAudio = (AudioSource2)audioSources.valueAt(0);
    AudioFormat refFormat = refAudio.getFormat();
    refAudio.close();
    TransitionSettings transition = loadTransition(selections.getTmpDir(), key);
    return new TransitionAudioSource(this, refFormat, transition);
  }

  public @Override long getDuration(String key)
  {
    TransitionSettings transition = loadTransition(selections.getTmpDir(), key);

    return transition.durationMS;
  }

  /**
   * Static, so entries are shared by every instance and keyed by key alone; hasContent evicts one.
   */
  private static Map transitionCache = new ConcurrentHashMap();

  public ModSelectedTransition(ModSelections selections)
  {
    super(selections);
  }

  @Override public boolean hasContent(String key)
  {
    transitionCache.remove(key);
    StateStore.remove(selections.getTmpDir(), key);
    return !hasMedia(key);
  }

  @Override public boolean hasMedia(String key)
  {
    return StateStore.exists(selections.getTmpDir(), key);
  }

  @Override public long mapTimeAt(String key, Selection sel, long position, long yes)
  {
    // The position one past the start stays put, as does anything before the start; the rest moves
    // later by yes.
    if (position == sel.getStartMS() + 1)
      return position;

    if (position < sel.getStartMS())
      return position;

    return position + yes;
  }

  @Override public long removeDuration(String key, Selection sel, long position, long yes)
  {
    if (yes == 0)
      return position;

    // Positions inside the inserted span collapse onto the start and later ones move back by yes,
    // never below 0; e.g. start 1000 and yes 500 map 1200 to 1000 and 1800 to 1300.
    if (position <= sel.getStartMS() + 1)
      return position;

    if (position < sel.getStartMS() + yes)
      return sel.getStartMS();

    return Math.max(0, position - yes);
  }

  public static String getTransitionName(TmpDir tmpDir, String key)
  {
    return loadTransition(tmpDir, key).transitionName;
  }

  private static TransitionSettings loadTransition(TmpDir tmpDir, String key)
  {
    // tmpDir is only read on a cache miss.
    if (transitionCache.containsKey(key))
      return (TransitionSettings)transitionCache.get(key);

    StateStore state = new StateStore(tmpDir, key);
    String args = (String)state.get("args");
    TransitionSettings transition = parseTransition(args);
    transitionCache.put(key, transition);
    return transition;
  }

  public static TransitionSettings parseTransition(String args)
  {
    TransitionSettings transition = new TransitionSettings();

    // Format: start,duration,name[,color]
    if (args == null || args.length() == 0)
      throw new IllegalArgumentException("Transition with arg that doesn't look valid: " + args);

    // Fewer than three parts throws ArrayIndexOutOfBoundsException, non-numeric times throw
    // NumberFormatException, and parts after the fourth are ignored; e.g. "0,1500,FadeIn" gives
    // start 0, duration 1500 and no fill colour.
    String[] parts = args.split(",");
    int at = 0;
    transition.startMS = Long.valueOf(parts[at++]);
    transition.durationMS = Long.valueOf(parts[at++]);
    transition.transitionName = parts[at++];
    if (parts.length > at)
      transition.fillColor = Color.decode(parts[at++]);
    return transition;
  }

    /**
     * transitionName is kept as the raw string and is not checked against these constants here.
     */
    public enum TransitionNames {
        FadeIn, FadeThruColor, FadeToColor, FadeFromColor, SlideHorizontalLeft, SlideHorizontalRight, SlideVerticalDown, SlideVerticalUp, SlideOverRight, CollapseIn, ExpandOut;
    }
}
