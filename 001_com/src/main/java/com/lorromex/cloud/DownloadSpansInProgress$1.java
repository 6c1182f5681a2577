/*
 * Builds the per-audio-type span map for DownloadSpansInProgress, with one empty set for each
 * AudioType value, each ordered by span start through HolderComparable. Because each type is put
 * here, the map holds a set for every AudioType.
 */
package com.lorromex.cloud;

import com.lorromex.modify.AudioType;

import java.util.HashMap;
import java.util.TreeSet;

class DownloadSpansInProgress$1 extends HashMap {
  final DownloadSpansInProgress outer;

  DownloadSpansInProgress$1(DownloadSpansInProgress progress) {
    this.outer = progress;
    AudioType[] audioTypes = AudioType.values();
    int count = audioTypes.length;
    for (int j = 0; j < count; j++) {
      AudioType audioType = audioTypes[j];
      this.put(audioType, new TreeSet(
          new DownloadSpansInProgress.HolderComparable()));
    }
  }

}
