package com.lorromex;

import javax.swing.JTextPane;

/**
 * Names are row_column. The is* tests read the prefix for the vertical part and the suffix for the
 * horizontal part, so renaming a constant changes its behavior.
 */
public enum AnnotationTextStyle$Align {
  top_left, top_center, top_right, middle_left, middle_center, middle_right, bottom_left, bottom_center, bottom_right;

  public void apply(JTextPane textPane, boolean noWrap) {
    AnnotationTextStyle.applyAlignment(textPane, this, noWrap);
  }

  public boolean isTop() {
    return name().startsWith("top");
  }

  public boolean isMiddle() {
    return name().startsWith("middle");
  }

  public boolean isBottom() {
    return name().startsWith("bottom");
  }

  public boolean isLeft() {
    return name().endsWith("left");
  }

  public boolean isCenter() {
    return name().endsWith("center");
  }

  public boolean isRight() {
    return name().endsWith("right");
  }
}
