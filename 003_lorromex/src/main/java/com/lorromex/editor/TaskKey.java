/*
 * A RecordingKey whose equality and hash use only the id, so keys with the same id but different
 * sizes count as one entry in a map or set.
 */
package com.lorromex.editor;

import com.lorromex.common.Pair;
import com.lorromex.common.RecordingKey;

class TaskKey extends RecordingKey {
  final PublishHistoryLoader owner;

  TaskKey(PublishHistoryLoader owner, String id, Long size) {
    super(id, size);
    this.owner = owner;
  }

  @Override
  public boolean equals(Object o) {
    Pair other = (Pair) o;
    return ((String) getFirst()).equals(other.getFirst());
  }

  @Override
  public int hashCode() {
    return ((String) getFirst()).hashCode();
  }
}
