/*
 * Collects, per thread, the audio chunks and level readings produced between beginCapture and
 * endCapture, keyed by AudioType. writeAudio merges each chunk into the thread's map according to
 * a SetType, and enterScope/exitScope bound a nesting level within which a normal write appends
 * only once per type. endCapture hands back the audio map and clears the audio, scope and
 * written-type state; the level map, current type and flag stay on the thread. Every method works
 * only on the calling thread's values.
 */
package com.lorromex;

import com.lorromex.common.Pair;
import com.lorromex.modify.AudioType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFormat;

public class MonitorAudioReadInThread {
  /**
   * Per type, the data array and the count of valid bytes; a count of -1 is treated as empty and
   * replaced by the next write.
   */
  private static ThreadLocal<Map<AudioType, Pair<byte[], Integer>>> pendingAudio = new ThreadLocal();
  private static ThreadLocal<Map<AudioType, Pair<Byte, Float>>> pendingLevels = new ThreadLocal();
  private static ThreadLocal<AudioType> currentType = new ThreadLocal();
  private static ThreadLocal<Set<AudioType>> writtenTypes = new ThreadLocal();
  /**
   * Nesting level of enterScope calls.
   */
  private static ThreadLocal<Integer> depth = new ThreadLocal();
  private static ThreadLocal<Boolean> flagged = new ThreadLocal();

  public static void setCurrentType(AudioType type) {
    currentType.set(type);
  }

  public static AudioType getCurrentType() {
    return currentType.get();
  }

  public static void beginCapture() {
    pendingAudio.set(new HashMap());
    pendingLevels.set(new HashMap());
    writtenTypes.set(new HashSet());
    depth.set(Integer.valueOf(0));
  }

  public static void setFlag() {
    flagged.set(Boolean.valueOf(true));
  }

  public static boolean isActive() {
    // True from beginCapture until endCapture on this thread.
    return pendingAudio.get() != null;
  }

  public static boolean isFlagged() {
    Boolean b = flagged.get();
    // Unset counts as false; once set, nothing shown clears it.
    return (b != null) && (b.booleanValue());
  }

  public static void enterScope() {
    // Does nothing outside a capture.
    if (writtenTypes.get() == null) {
      return;
    }
    // Only the outermost scope resets the written set, so nested scopes share one set.
    if (depth.get().intValue() == 0) {
      ((Set)writtenTypes.get()).clear();
    }
    depth.set(Integer.valueOf(depth.get().intValue() + 1));
  }

  public static void exitScope() {
    if (writtenTypes.get() == null) {
      return;
    }
    depth.set(Integer.valueOf(depth.get().intValue() - 1));
  }

  /**
   * Returns null if no capture was begun on this thread.
   */
  public static Map<AudioType, Pair<byte[], Integer>> endCapture() {
    Map map = (Map)pendingAudio.get();
    pendingAudio.remove();
    writtenTypes.remove();
    depth.remove();
    return map;
  }

  /**
   * Returns null before beginCapture or when no level was set for the type.
   */
  public static Pair<Byte, Float> getLevel(AudioType audioType) {
    Map map = (Map)pendingLevels.get();
    if (map != null) {
      return (Pair)map.get(audioType);
    }
    return null;
  }

  /**
   * Every branch that runs marks the type as written, including replaces and overlays.
   */
  public static void writeAudio(AudioType audioType, byte[] incomingData, int incomingLength, AudioFormat format, MonitorAudioReadInThread.SetType how) {
    Map<AudioType, Pair<byte[], Integer>> map = (Map)pendingAudio.get();
    // With no capture begun, the write is dropped.
    if (map != null) {
      if ((how == MonitorAudioReadInThread.SetType.forceReplace) || (!map.containsKey(audioType)) || (((Integer)((Pair)map.get(audioType)).getSecond()).intValue() == -1)) {
        // Stores the incoming array itself, not a copy.
        map.put(audioType, new Pair(incomingData, Integer.valueOf(incomingLength)));
      } else if (how == MonitorAudioReadInThread.SetType.overlay) {
        // Overlay mixes the stored and incoming chunks into a buffer as long as the longer one; an
        // empty incoming chunk leaves the stored one untouched.
        if (incomingLength > 0) {
          Pair<byte[], Integer> pair = (Pair)map.get(audioType);
          byte[] resulting = new byte[Math.max(incomingLength, pair.getSecond().intValue())];
          AudioUtils.mixPairs(resulting, format, Arrays.asList(new Pair[] { pair, new Pair(incomingData, Integer.valueOf(incomingLength)) }));
          map.put(audioType, new Pair(resulting, resulting.length));
        }
      } else if ((!((Set)writtenTypes.get()).contains(audioType)) && (incomingLength > 0)) {
        // Reached only in normal mode for a type not yet written in this scope and a nonempty
        // chunk.
        Pair<byte[], Integer> pair = (Pair)map.get(audioType);
        if (pair.getSecond().intValue() == -1) {
          map.put(audioType, new Pair(incomingData, Integer.valueOf(incomingLength)));
        } else {
          // Appends: 100 stored bytes plus 50 incoming give a new 150-byte array.
          byte[] newWrite = new byte[pair.getSecond().intValue() + incomingLength];
          System.arraycopy(pair.getFirst(), 0, newWrite, 0, pair.getSecond().intValue());
          System.arraycopy(incomingData, 0, newWrite, pair.getSecond().intValue(), incomingLength);
          map.put(audioType, new Pair(newWrite, Integer.valueOf(newWrite.length)));
        }
      }
      ((Set)writtenTypes.get()).add(audioType);
    }
  }

  /**
   * Ignored when no capture has been begun on this thread.
   */
  public static void setLevel(AudioType audioType, Byte database, Float decibels) {
    Map map = (Map)pendingLevels.get();
    if (map != null) {
      map.put(audioType, new Pair(database, decibels));
    }
  }

    public enum SetType {
    	normal, forceReplace, overlay;
    }
}
