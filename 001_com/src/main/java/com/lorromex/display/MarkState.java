/*
 * Pairs a mark with whether it is enabled; both fields are public and can be changed.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

public class MarkState {
  public boolean enabled;
  
  public Mark mark;
  
  MarkState(Mark mark, boolean enabled) {
    this.mark = mark;
    this.enabled = enabled;
  }
}
