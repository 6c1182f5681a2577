/*
 * Holds a private copy of the text style, plus its starting positioning, for a caption or text
 * area while its box is dragged out.
 */
package com.lorromex;

import java.io.Serializable;

public class AnnotationCaptionState implements Serializable {

  private static final long serialVersionUID = 1L;

  public AnnotationTextStyle textStyle;
  public TextImageHelper.Positioning startingPositioning;

  public AnnotationCaptionState(AnnotationTextStyle textStyle) {
    this.textStyle = new AnnotationTextStyle(textStyle);
  }
}
