/*
 * Gives the sort key for a recording id according to the shared RecordingsBody.sortBy mode:
 * modified time, created time, duration, negated duration, or lowercased name.
 */
package com.lorromex.editor.body;

import com.lorromex.RecordingInfo;
import com.lorromex.common.Log;
import com.lorromex.editor.body.IdSorter.ComparableService;

import java.io.IOException;

class RecordingComparator implements IdSorter.ComparableService{

  RecordingComparator(RecordingsBody body){
    this.body=body;
  }

  final RecordingsBody body;

  public Comparable getSortKey(String key) {
    if (RecordingsBody.sortBy.equals("edited")) {
      try {
        return new RecordingInfo(key).getModifiedTime();
      } catch (IOException e) {
        Log.warn("Failed to get last modified for id: " + key);
      }
      // A modified time that cannot be read is logged, and the recording sorts as 0.
      return 0;

    } else if (RecordingsBody.sortBy.equals("created")) {
      return new RecordingInfo(key).getCreatedTime();

    } else if (RecordingsBody.sortBy.equals("longest")) {
      return new RecordingInfo(key).getDuration();

    } else if (RecordingsBody.sortBy.equals("shortest")) {
      // Swapped order...
      return -new RecordingInfo(key).getDuration();
    } else {
      // An unnamed recording gets a run of Z's, which, once lowercased, compares after nearly any
      // real name.
      String name = new RecordingInfo(key).getNameOrDefault("ZZZZZZZZZZZZZZZZZZZZZZ");
      return name.toLowerCase();
    }
  }
}
